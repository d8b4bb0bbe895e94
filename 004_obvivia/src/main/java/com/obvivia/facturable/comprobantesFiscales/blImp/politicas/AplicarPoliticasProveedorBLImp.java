/*
 * Recomputes supplier-driven cost discounts for every line of a sale. It clears existing positive
 * discounts and gathers the distinct policies linked to the suppliers of any line's product. It
 * then applies them to each line through the inherited aplicaPoliticaVentaProducto with COSTOS and
 * finally recalculates the sale totals.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.politicas;

import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.TipoAplicacionPolitica;
import com.obvivia.facturable.comprobantesFiscales.vo.DescuentoPoliticaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.IVPartida;
import com.obvivia.facturable.comprobantesFiscales.vo.IVenta;
import com.obvivia.facturable.empresa.blimp.PoliticaBLImp;
import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.empresa.to.RelProductoPoliticaProveedorTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AplicarPoliticasProveedorBLImp<T extends IVPartida> extends AplicarPoliticasAbstract {

    /**
     * Aplica las políticas relacionadas a los proveedores de los productos de la venta,
     * como políticas de costos.
     */
    public void aplicarPoliticasRelacionadasProveedor(int idAlmacen, IVenta venta, DBSessionTO session){
        
        ProductoBLImp pbl = new ProductoBLImp();
        PoliticaBLImp pobl = new PoliticaBLImp();
        
        Map<Integer, PoliticaTO> politicasIds = new HashMap<>();

        for(IVPartida ventaProducto : venta.getPartidas()){
            // Clearing first means that a line whose policies now yield zero does not keep a
            // discount from an earlier run.
            if(ventaProducto.getDescuentoPolitica() != null && ventaProducto.getDescuentoPolitica().doubleValue() > 0){
                ventaProducto.setDescuentoPolitica(BigDecimal.ZERO);
            }
        }
        
        for(IVPartida vo : venta.getPartidas()){
            Map<Integer, RelProductoPoliticaProveedorTO> politicasRelacionadas = pbl.getProductoProveedoresConPoliticas(vo.getProductoId(), session);

            // Policies are keyed by id, so each one is fetched once even when several products or
            // suppliers share it.
            politicasRelacionadas.forEach((k, v) -> {
                if (! politicasIds.containsKey(v.getIdPolitica()))
                    politicasIds.put(v.getIdPolitica(), pobl.getById(v.getIdPolitica(), session));
            });
        }
        
        for(IVPartida vo : venta.getPartidas()){
            // Every line is evaluated against the pooled policies of all lines' suppliers, not
            // only its own, and a fresh list is built for each line.
            DescuentoPoliticaVO politicaDescuento = this.aplicaPoliticaVentaProducto(TipoAplicacionPolitica.COSTOS, vo, new ArrayList<>(politicasIds.values()), idAlmacen, session);
            // Only a positive discount is stored, and it triggers repricing the line in the sale's
            // currency and exchange rate.
            if(politicaDescuento.getDescuento() != null && politicaDescuento.getDescuento().doubleValue() > 0){
                vo.setDescuentoPolitica(politicaDescuento.getDescuento());
                vo.recalcularPrecioPartida(venta.getMoneda(), venta.getTipoCambio(), session);
            }            
        }
        // Totals are rebuilt once, after every line has been repriced.
        venta.recalcularTotalesBasePartidas();
    }

}
