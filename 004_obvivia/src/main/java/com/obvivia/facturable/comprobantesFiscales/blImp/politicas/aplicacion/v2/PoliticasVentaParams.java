/*
 * Holds what a sale needs for policy matching: the parsed strategy, the accumulation mode, an
 * index from "client|category|product" keys to policy ids, the id-to-policy map, category parents
 * and a product getter. clasificaPoliticas and clasificaCategorias fill the maps, and
 * PoliticasEngine reads them for each line. JSON input is read through
 * PoliticasVentaParamsDeserializer.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.EstrategiaPoliticaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.empresa.enums.TipoAcumuladorPolitica;
import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.empresa.vo.Politica;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

@JsonDeserialize(using = PoliticasVentaParamsDeserializer.class)
public class PoliticasVentaParams {
    
    private EstrategiaPoliticaVO estrategiaVO;
    private TipoAcumuladorPolitica acumuladorPolitica;
    /**
     * Keeps the first PoliticaTO seen for each id; the index below stores only ids and resolves
     * them here.
     */
    private Map<Integer,PoliticaTO> politicasAplicables = new HashMap<>();
    /**
     * Key segments are ids as text, with "0" standing for any value.
     */
    private Map<String, List<Integer>> politicas2 = new HashMap<>();
    private Map<String, String> categoriasConPadre = new HashMap<>();
    /**
     * Passed unchanged to the policy applier factory for every policy applied.
     */
    private Function<Integer, ProductoVentaVO> getterProducto;

    public EstrategiaPoliticaVO getEstrategiaVO() {
        return estrategiaVO;
    }

    public void setEstrategiaVO(EstrategiaPoliticaVO estrategiaVO) {
        this.estrategiaVO = estrategiaVO;
    }

    public TipoAcumuladorPolitica getAcumuladorPolitica() {
        return acumuladorPolitica;
    }

    public void setAcumuladorPolitica(TipoAcumuladorPolitica acumuladorPolitica) {
        this.acumuladorPolitica = acumuladorPolitica;
    }
    
    /**
     * Only categories with a parent are recorded; roots have no entry, which stops the upward walk
     * in isSubCategoria.
     */
    public void clasificaCategorias(List<TipoProductoTO> categorias){
        for(TipoProductoTO categoria : categorias){
            if(categoria.getIdTipoProductoPadre() != null){
                categoriasConPadre.put(categoria.getidTipoProducto().toString(),
                        Objects.toString(categoria.getIdTipoProductoPadre(), "0"));            
            }
        }
    }
    
    /**
     * Climbs from categoriaId through its parents and returns true once a parent equals
     * subCategoriaId; a missing entry or "0" ends with false. With 5→3→1, ("5","1") is true and
     * ("1","5") is false.
     */
    public boolean isSubCategoria(String categoriaId, String subCategoriaId){
        if(categoriasConPadre.get(categoriaId) != null && !categoriasConPadre.get(categoriaId).equals("0")){
            if(categoriasConPadre.get(categoriaId).equals(subCategoriaId)){
                return true;
            }
            return isSubCategoria(categoriasConPadre.get(categoriaId), subCategoriaId);
        }else{
            return false;
        }        
    }
    
    public void clasificaPoliticas(List<Politica> politicas){
        for(Politica politica : politicas){            
            for(PoliticaGrupoAsignacionTO relacion : politica.getRelaciones()){
                // A supplier relation stops processing of the policy's remaining relations, not
                // just this one, so relations listed after it are never indexed.
                if(relacion.getTipoEntidad() == TipoAsignacionPolitica.ASIGNACION_POLITICA_PROVEEDOR){
                    break;
                }
                String c = "0";
                String tp = "0";
                String p = "0";
                
                // Any entity other than a client leaves the first segment as "0", so the policy
                // matches every client. A relation for client 12 aimed at category 5 yields
                // "12|5|0".
                if(relacion.getTipoEntidad() == TipoAsignacionPolitica.ASIGNACION_POLITICA_CLIENTE){                    
                    c = String.valueOf(relacion.getIdEntidad());
                }
                if(relacion.getTipoDestino() == TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO){
                    tp = String.valueOf(relacion.getIdPadre());
                }else if(relacion.getTipoDestino() == TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO){
                    p = String.valueOf(relacion.getIdPadre());
                }                
                String key = String.format("%s|%s|%s", c, tp, p);
                if(!politicas2.containsKey(key)){
                    politicas2.put(key, new ArrayList<>());
                }                
                // The id is appended once per relation, so two relations producing the same key
                // list it twice, and the engine then applies it twice.
                politicas2.get(key).add(politica.getPolitica().getIdPolitica());
                if(!politicasAplicables.containsKey(politica.getPolitica().getIdPolitica())){
                    politicasAplicables.put(politica.getPolitica().getIdPolitica(), politica.getPolitica());
                }
            }
        }
    }

    public Function<Integer, ProductoVentaVO> getGetterProducto() {
        return getterProducto;
    }

    public void setGetterProducto(Function<Integer, ProductoVentaVO> getterProducto) {
        this.getterProducto = getterProducto;
    }

    public Map<Integer, PoliticaTO> getPoliticasAplicables() {
        return politicasAplicables;
    }

    public void setPoliticasAplicables(Map<Integer, PoliticaTO> politicasAplicables) {
        this.politicasAplicables = politicasAplicables;
    }

    public Map<String, List<Integer>> getPoliticas2() {
        return politicas2;
    }

    public void setPoliticas2(Map<String, List<Integer>> politicas2) {
        this.politicas2 = politicas2;
    }

    public Map<String, String> getCategoriasConPadre() {
        return categoriasConPadre;
    }

    public void setCategoriasConPadre(Map<String, String> categoriasConPadre) {
        this.categoriasConPadre = categoriasConPadre;
    }
}
