/*
 * Builds policy parameters from configuration and stored data, then applies them to sales or to
 * purchase costs. init reads the assignment strategy and the accumulation mode and fills a
 * PoliticasVentaParams; initCompras fills a PoliticasCompraParams. For a sale, aplicaPoliticas
 * merges lines per product and matches each merged line against the indexed keys. Factory-built
 * appliers then add to the line discount and to a shared DescuentoPoliticaVO, and the result is
 * copied back to every line. For purchases, each matching policy lowers the cost by a percentage
 * in turn, and the params must be classified before either apply method runs.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2;

import com.obvivia.facturable.comprobantesFiscales.blImp.TipoProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.AplicacionPoliticaDescuentoFactory;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.IAplicacionPoliticaDescuento;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.TipoAplicacionPolitica;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.proveedores.AplicacionPoliticaDescuentoPct;
import com.obvivia.facturable.comprobantesFiscales.vo.DescuentoPoliticaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.EstrategiaPoliticaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaPolitica;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.PoliticaBLImp;
import com.obvivia.facturable.empresa.enums.Configuracion;
import com.obvivia.facturable.empresa.enums.TipoAcumuladorPolitica;
import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class PoliticasEngine{
    /**
     * Inicializa el motor que se utilizará para aplicar las políticas.
     * 
     * Genera el objeto de parámetros necesarios del mismo, incluidos los parseos de la estrategia de asignación de políticas
     * y el tipo de acumulación de las mismas
     * @param session conexión a la BD
     * @return objeto con los parámetros iniciales necesarios para evaluar las políticas de venta.
     */
    public PoliticasVentaParams init(DBSessionTO session){
        ConfiguracionBLImp configuracionBl = new ConfiguracionBLImp();
        // A missing strategy string is parsed as empty, since parseoEstrategia splits it right away.
        String configTO = configuracionBl.getConfiguracionValor("PoliticaEstrategiaAsignacion", session);
        String ac = configuracionBl.getConfiguracionValor(Configuracion.POLITICA_ACUMULADOR.getConfiguracion(), session);
        TipoAcumuladorPolitica acumuladorPolitica;

        // A missing accumulator setting falls back to accumulative mode; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        if(ac == null){
           acumuladorPolitica = TipoAcumuladorPolitica.POLITICA_DESCUENTO_ACUMULATIVO;
        }else{
           acumuladorPolitica = TipoAcumuladorPolitica.fromInt(Integer.parseInt(ac));
        }        
        
        PoliticaBLImp politicaBl = new PoliticaBLImp();
        TipoProductoBLImp tipoProductoBLImp = new TipoProductoBLImp();
        
        EstrategiaPoliticaVO estrategiaVO = parseoEstrategia(configTO != null ? configTO : "", ";");
        
        // Parametros de politicas
        PoliticasVentaParams vo = new PoliticasVentaParams();
        vo.setEstrategiaVO(estrategiaVO);
        vo.setAcumuladorPolitica(acumuladorPolitica);
        // Policies and categories are classified here, but getterProducto is left unset, so the
        // policy factory receives null unless the caller sets it.
        vo.clasificaPoliticas(politicaBl.getPoliticasVenta(session));
        vo.clasificaCategorias(tipoProductoBLImp.getTipoProductosCache(session));
        
        return vo;
    }
    
    /**
     * Purchase params carry no strategy or accumulator; only the policy index and the category
     * parents are filled.
     */
    public PoliticasCompraParams initCompras(DBSessionTO session){
        PoliticaBLImp politicaBl = new PoliticaBLImp();
        TipoProductoBLImp tipoProductoBLImp = new TipoProductoBLImp();
                
        // Parameters of politics
        PoliticasCompraParams vo = new PoliticasCompraParams();
        vo.clasificaPoliticas(politicaBl.getPoliticasCompra(session));
        vo.clasificaCategorias(tipoProductoBLImp.getTipoProductosCache(session));
        
        return vo;
    }
    
    /**
     * Splits on the delimiter, which String.split treats as a regex. "PRD,TPRD;>;CTE" yields a
     * subgroup holding PRD and TPRD, the operation ">" and the operator CTE. The last operation
     * token wins, and an empty string gives one empty token and so an empty result. Nested tokens
     * are split on commas, so they cannot hold further subgroups.
     */
    private static EstrategiaPoliticaVO parseoEstrategia(String estrategia, String delimitador){
        EstrategiaPoliticaVO resultado = new EstrategiaPoliticaVO();
        String[] estrategiaAsignacion = estrategia.split(delimitador);
        for(String token : estrategiaAsignacion){
            if(token.equals(">") || token.equals("+") || token.equals("<")){
                resultado.setOperacion(token);
            }
            if(token.equals("PRD") || token.equals("TPRD") || token.equals("CTE")){
                resultado.getOperadores().put(token, new DescuentoPoliticaVO());
            }
            if(token.contains(",")){
                resultado.getSubgrupos().add(parseoEstrategia(token, ","));
            }
        }
        return resultado;
    }
    
    /**
    * Proceso principal de aplicación de políticas de venta
    */
    public DescuentoPoliticaVO aplicaPoliticas(PoliticasVenta pv){
        TipoAcumuladorPolitica acumuladorPolitica = pv.getParams().getAcumuladorPolitica();
        DescuentoPoliticaVO descuento = new DescuentoPoliticaVO();
        // Lines are merged per product id, so each policy sees a product's total quantity rather
        // than a single line.
        Map<Integer,VentaPartidaPolitica> consolidadas = consolidaPartidas(pv.getVenta().getPartidas());
        
        for(IVPartida p : consolidadas.values()){
            // Products whose merged quantity is zero or negative are not evaluated against any
            // policy.
            if(p.getCantidad().compareTo(BigDecimal.ZERO) <= 0)
                continue;
            p.setDescuentoPolitica(BigDecimal.ZERO);
            validaYAplicaPolitica(descuento, p, pv);
        }
        
        for(IVPartida p : pv.getVenta().getPartidas()){
            // Every line of a product receives the same merged discount, rounded to two decimals
            // HALF_UP: lines of 2 and 3 units of product 9 both get the discount computed on 5
            // units. The lookup cannot miss, since consolidaPartidas added an entry for every
            // line's product.
            p.setDescuentoOriginal(consolidadas.get(p.getProductoId()).getDescuentoPolitica().setScale(2, RoundingMode.HALF_UP));
        }
        
        // Totals are recomputed only after all lines carry their new discount.
        pv.getVenta().recalcularTotalesBasePartidas();
        return descuento;
    }
    
    /**
     * The wrapper built from a product's first line keeps that line's other data; later lines only
     * add their quantity.
     */
    private Map<Integer,VentaPartidaPolitica> consolidaPartidas(List<? extends IVPartida> partidas){
        Map<Integer,VentaPartidaPolitica> consolidadas = new HashMap<>();
        
        for(IVPartida p : partidas){
            VentaPartidaPolitica vp = consolidadas.get(p.getProductoId());
            if(vp == null){
                consolidadas.put(p.getProductoId(),new VentaPartidaPolitica(p));
            }else{
                vp.setCantidad(vp.getCantidad().add(p.getCantidad()));
            }
        }        
        return consolidadas;
    }
    
    
    /**
     * Método principal para la aplicación de políticas
     * @param pc
     * @param costoBase
     * @param idTipoProducto
     * @param idProducto
     * @return el costo con el precio aplicado.
     */
    public BigDecimal aplicaPoliticasCompra(PoliticasCompra pc, BigDecimal costoBase, int idTipoProducto, int idProducto){
        costoBase = validaYAplicaPoliticaCompra(pc, costoBase, idTipoProducto, idProducto);        
        return costoBase;
    }
    
    private void validaYAplicaPolitica(DescuentoPoliticaVO descuento, IVPartida partida, PoliticasVenta pv){
        // políticas sobre el cliente, categoría y producto
        TipoAcumuladorPolitica acumuladorPolitica = pv.getParams().getAcumuladorPolitica();
        String cliente = String.valueOf(pv.getIdCliente());
        String tipoProducto = partida.getProducto().getTipoProducto() != null ? String.valueOf(partida.getProducto().getTipoProducto().getidTipoProducto()) : "";
        String producto = String.valueOf(partida.getProductoId());
        Set<String> keys = pv.getParams().getPoliticas2().keySet();
        // Keys are visited in HashMap order, which is not fixed, so the order in which the
        // policies of several matching keys run is unspecified. A policy listed under several
        // matching keys runs once per key.
        for(String key : keys){
            String[] keySplit = key.split("\\|");
            // Each segment matches on equality or on the "0" wildcard, and the category also
            // matches when the key's category is an ancestor of the line's. Client 12, category 5
            // (a child of 1) and product 42 match "0|1|0". A line without a category uses "",
            // which matches only "0".
            if(keySplit.length == 3 && (
                    keySplit[0].equals(cliente) || keySplit[0].equals("0"))
                        && (keySplit[1].equals(tipoProducto) || keySplit[1].equals("0") || pv.getParams().isSubCategoria(tipoProducto, keySplit[1]))
                            && (keySplit[2].equals(producto) || keySplit[2].equals("0"))){
                for(Integer politicaId : pv.getParams().getPoliticas2().get(key)){
                    // Ids missing from politicasAplicables resolve to null, and
                    // aplicaPoliticaPorTipo ignores them.
                    aplicaPoliticaPorTipo(descuento, partida, TipoAplicacionPolitica.VENTAS, pv.getParams().getPoliticasAplicables().get(politicaId), pv.getParams().getGetterProducto(), acumuladorPolitica);
                }            
            }
        }
    }
    
    /**
     * Each matching policy applies to the cost left by the previous one: cost 200 with 10% and
     * then 5% gives 180 and then 171. Each step multiplies exactly by one minus a rate, so the
     * map's iteration order does not change the result.
     */
    private BigDecimal validaYAplicaPoliticaCompra(PoliticasCompra pc, BigDecimal costoBase, int idTipoProducto, int idProducto){
        String cliente = String.valueOf(pc.getIdProveedor());
        String tipoProducto = String.valueOf(idTipoProducto);        
        String producto = String.valueOf(idProducto);
        Set<String> keys = pc.getParams().getPoliticas2().keySet();
        for(String key : keys){
            String[] keySplit = key.split("\\|");
            if(keySplit.length == 3 && (
                    keySplit[0].equals(cliente) || keySplit[0].equals("0")) 
                    && (keySplit[1].equals(tipoProducto) || keySplit[1].equals("0") || pc.getParams().isSubCategoria(tipoProducto, keySplit[1])) 
                    && (keySplit[2].equals(producto) || keySplit[2].equals("0"))){
                for(PoliticaTO politica : pc.getParams().getPoliticas2().get(key)){
                    costoBase = aplicaPoliticaCompra(costoBase, politica);
                }            
            }
        }
        return costoBase;
    }
    
    /**
     * A new factory and applier are built for each policy and line. Only a positive discount is
     * added to the line and counted. The shared descuento and its gift products grow only in
     * accumulative mode, while other modes still raise the line's own discount. acumuladorPolitica
     * must not be null, because equals is called on it.
     */
    private void aplicaPoliticaPorTipo(DescuentoPoliticaVO descuento, IVPartida venta, TipoAplicacionPolitica tipo, PoliticaTO politica, Function<Integer, ProductoVentaVO> getterProducto, TipoAcumuladorPolitica acumuladorPolitica){
        if(politica == null)
            return;
        
        ArrayList<DescuentoPoliticaVO> politicasAplicadas = new ArrayList<>();
        AplicacionPoliticaDescuentoFactory factory = new AplicacionPoliticaDescuentoFactory();
        IAplicacionPoliticaDescuento genadorAplicaPolitica = factory.generador(tipo, politica, getterProducto, null, null);
        DescuentoPoliticaVO aplicada = genadorAplicaPolitica.calcularDescuentoPolitica(venta);
        
        //No podemos acumular precio con 0.0        
        if(aplicada.getDescuento().compareTo(BigDecimal.ZERO) > 0) {
            politicasAplicadas.add(aplicada);
            venta.setDescuentoPolitica(venta.getDescuentoPolitica().add(aplicada.getDescuento()));
        }
        
        //hora de acumular las politicas.        
        if(acumuladorPolitica.equals(TipoAcumuladorPolitica.POLITICA_DESCUENTO_ACUMULATIVO)) {
            for (DescuentoPoliticaVO politicaAplicada : politicasAplicadas) {
                descuento.addDescuento(politicaAplicada.getDescuento());
                if(politicaAplicada.getProductosRegalo() != null && !politicaAplicada.getProductosRegalo().isEmpty()) {
                    descuento.addAllProductosRegalo(politicaAplicada.getProductosRegalo());
                }
            }            
        }
    }
    
    /**
     * Every purchase policy is treated as a percentage discount, whatever its type; a null policy
     * leaves the cost unchanged.
     */
    private BigDecimal aplicaPoliticaCompra(BigDecimal costoBase, PoliticaTO politica){
        if(politica == null)
            return costoBase;
        
        AplicacionPoliticaDescuentoPct politicaBL = new AplicacionPoliticaDescuentoPct(politica);
        
        return politicaBL.calcularDescuentoPolitica(costoBase);
    }
}
