/*
 * Clears policy discounts on a sale's lines, drops gift lines and recalculates the sale's base
 * totals. Two private helpers work on the same IVPartida list: one merges line quantities per key
 * into a map, and the other takes free quantities off matching sale lines. Each path ends with
 * recalcularTotalesBasePartidas, so the totals match the list as it was left.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2;

import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.AplicarPoliticasAbstract;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;
import com.obvivia.facturable.comprobantesFiscales.vo.IVenta;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.enums.TipoVenta;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class AplicarPoliticasVentaBLImp extends AplicarPoliticasAbstract {
    
     public void aplicarPoliticasRelacionadas(PoliticasVenta pv){
        Map<String, VentaPartidaVO> totalesPRDTPRD = new HashMap<>();
        Map<String, VentaPartidaVO> productosGratis = new HashMap<>();
        Map<String, VentaPartidaVO> productosGratisRemove = new HashMap<>();

        // Zeroing comes before gift lines are dropped and totals recalculated, so no discount left
        // from an earlier pass reaches the new totals.
        for (IVPartida ventaProducto : pv.getVenta().getPartidas()) {
            ventaProducto.setDescuentoPolitica(BigDecimal.ZERO);
        }
        // Se quitan los regalos fuera del recorrido para no modificar la lista mientras se itera
        pv.getVenta().getPartidas().removeIf(ventaProducto -> ventaProducto.getTipoVenta() == TipoVenta.REGALO_PRODUCTO);
        
        // Both branches recalculate, so a sale left with no lines after its gifts are removed
        // still gets its totals recomputed.
        if(pv.getVenta().getPartidas() != null && pv.getVenta().getPartidas().size() != 0){
            // POST - Calcular nuevos totales de los articulos con descuento y sin articulo "Gratis"
            pv.getVenta().recalcularTotalesBasePartidas();
        }else{
            pv.getVenta().recalcularTotalesBasePartidas();
        }
    }
    
    /**
     * The first line for a key is copied into a new VentaPartidaVO. Later lines add their quantity
     * and overwrite the price, so the stored price is that of the last line seen.
     */
    private void acumularPartidas(Map<String, VentaPartidaVO>  totalesPRDTPRD, String llave, IVPartida ventaProducto){
            if(!totalesPRDTPRD.containsKey(llave)) {
                VentaPartidaVO ventaProdVO = new VentaPartidaVO(ventaProducto.getProductoId(), ventaProducto.getPrecio(), ventaProducto.getCantidad());
                totalesPRDTPRD.put(llave, ventaProdVO);
            }else {
                VentaPartidaVO ventaProdVO = totalesPRDTPRD.get(llave);
                ventaProdVO.setPrecio(ventaProducto.getPrecio());
                ventaProdVO.setCantidad(ventaProdVO.getCantidad().add(ventaProducto.getCantidad()));
            }        
    }
    
    /**
     * Takes the free quantity off the first sale-type line of the same product for which
     * restarProducto reports success.
     */
    private void restaPartidasGratis(IVenta venta, VentaPartidaVO productoGratis){            
            IVPartida delete = null;        
            for(IVPartida partida : venta.getPartidas()) {
               if(partida.getTipoVenta().compareTo(TipoVenta.VENTA_PRODUCTO) == 0) { 
                    if(partida.getProductoId() ==  productoGratis.getProductoId()) {
                        if(partida.restarProducto(productoGratis.getCantidad())) {
                            //All the elements have been removed from the articles
                            if(partida.getCantidad().compareTo(BigDecimal.ZERO) == 0) {
                                // The line is only recorded here and removed after the loop,
                                // because removing it inside the for-each would throw
                                // ConcurrentModificationException.
                                delete = partida;
                            }                         
                            break;
                        }
                    }
               }            
            }
            if(delete != null){
              venta.getPartidas().remove(delete);  
            }
            
            // POST - Calcular nuevos totales de los articulos con descuento y sin articulo "Gratis"
            venta.recalcularTotalesBasePartidas();
    }
}
