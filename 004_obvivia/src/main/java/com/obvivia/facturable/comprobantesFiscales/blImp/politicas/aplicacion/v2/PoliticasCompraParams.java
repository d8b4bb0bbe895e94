/*
 * Builds the lookup tables for purchase policies: a child-to-parent category map and an index from
 * "supplier|category|product" keys to policy lists. clasificaCategorias and clasificaPoliticas
 * fill them from loaded data. PoliticasEngine then reads politicas2 and calls isSubCategoria while
 * matching a cost.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.empresa.vo.Politica;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PoliticasCompraParams {
    
    /**
     * Key segments are ids as text, with "0" meaning any value.
     */
    private Map<String, List<PoliticaTO>> politicas2 = new HashMap<>();
    private Map<String, String> categoriasConPadre = new HashMap<>();
    
    
    /**
     * Only categories with a parent are stored, so a root category has no entry and ends any
     * upward walk.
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
     * Checks whether subCategoriaId is an ancestor of categoriaId by climbing parents: with 5→3
     * and 3→1, ("5","1") passes 3 and then finds 1, so it returns true. A missing entry or a
     * parent of "0" returns false; a cycle of parents would recurse until the stack overflows.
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
                if(relacion.getTipoEntidad() != null){
                    // Only supplier relations are indexed; relations of every other entity type
                    // are skipped.
                    if(relacion.getTipoEntidad().equals(TipoAsignacionPolitica.ASIGNACION_POLITICA_PROVEEDOR)){
                    String c = "0";
                    String tp = "0";
                    String p = "0";                
                    
                    c = String.valueOf(relacion.getIdEntidad());
                    
                    if(relacion.getTipoDestino() == TipoAsignacionPolitica.ASIGNACION_POLITICA_TIPO_PRODUCTO){
                        tp = String.valueOf(relacion.getIdPadre());
                    }else if(relacion.getTipoDestino() == TipoAsignacionPolitica.ASIGNACION_POLITICA_PRODUCTO){
                        p = String.valueOf(relacion.getIdPadre());
                    }                
                    // A relation for supplier 7 aimed at product 42 yields "7|0|42"; a category
                    // target fills the middle segment instead.
                    String key = String.format("%s|%s|%s", c, tp, p);
                    if(!politicas2.containsKey(key)){
                        politicas2.put(key, new ArrayList<>());
                    }                
                    // The whole PoliticaTO is appended once per relation, so a policy with two
                    // relations producing the same key is listed twice.
                    politicas2.get(key).add(politica.getPolitica());
                    }
                }
                
            }
        }
    }

    public Map<String, List<PoliticaTO>> getPoliticas2() {
        return politicas2;
    }

    public void setPoliticas2(Map<String, List<PoliticaTO>> politicas2) {
        this.politicas2 = politicas2;
    }

    public Map<String, String> getCategoriasConPadre() {
        return categoriasConPadre;
    }

    public void setCategoriasConPadre(Map<String, String> categoriasConPadre) {
        this.categoriasConPadre = categoriasConPadre;
    }
}
