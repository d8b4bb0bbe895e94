/*
 * Supports reorder planning: a reorder-point report, historical consumption metrics, and two
 * recalculations that write back to product-warehouse records through ProductoAlmacenBLImp.
 * recalcularIndicadoresConsumo stores minimum, average and maximum consumption from the history,
 * and recalcularMaximoMinimo reads the stored minimum and maximum consumption to set stock limits,
 * so running them in that order makes the limits use fresh figures. Neither recalculation undoes
 * earlier updates when a later one fails.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.comprobantesFiscales.blImp.proveedor.ProductoProveedorBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProductoProveedorTO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.enums.Configuracion;
import com.obvivia.facturable.inventarios.daoimp.ReordenDAOImp;
import com.obvivia.facturable.inventarios.to.ProductoAlmacenTO;
import com.obvivia.facturable.inventarios.vo.Consumo;
import com.obvivia.facturable.inventarios.vo.FiltroReorden;
import com.obvivia.facturable.inventarios.vo.Reorden;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class ReordenBLImp {
    private final ReordenDAOImp dao = new ReordenDAOImp();
    
    /**
     * The transit setting is read on every call; Boolean.parseBoolean gives true only for "true"
     * in any case, so a missing or other value excludes goods in transit.
     */
    public List<Reorden> getReportePuntosReorden(FiltroReorden filtro, DBSessionTO session) {
        String incl = new ConfiguracionBLImp().getConfiguracionValor(
                                                                    Configuracion.INV_INCLUIR_TRASITO.getConfiguracion(),
                                                                    session);
        
        boolean incluirTransito = Boolean.parseBoolean(incl);
        return dao.getReportePuntosReorden(filtro, incluirTransito, session);
    }
    
    public List<Consumo> getMetricaConsumoHistorico(int productoId, int almacenId, LocalDate desde,
                                                    DBSessionTO session) {
        return dao.getMetricaConsumoHistorico(productoId, almacenId, desde, session);
    }
    
    /**
     * The history window runs from today minus dias; with dias 30 only consumption of the last 30
     * days is read. An empty history returns success without updating anything.
     */
    public ResultadoWS recalcularIndicadoresConsumo(int productoId, int almacenId, int dias, DBSessionTO session){
        List<Consumo> consumo = getMetricaConsumoHistorico(productoId, almacenId,
                                                            LocalDate.now().minusDays(dias), session);
        
        ProductoAlmacenBLImp pabl = new ProductoAlmacenBLImp();
        for(Consumo c : consumo) {
            ProductoAlmacenTO to = new ProductoAlmacenTO();
            // The record to update is keyed by the ids in each metric row, not by the method
            // arguments.
            to.setIdAlmacen(c.getAlmancenId());
            to.setIdProducto(c.getProductoId());
            to.setConsumoPromedio(c.getPromedio());
            to.setConsumoMaximo(c.getMaximo());
            to.setConsumoMinimo(c.getMinimo());
            ResultadoWS rw = pabl.updateConsumos(to, session);
            // Returns the first failed update as is; rows already updated are not reverted here.
            if(!rw.isSuccess()) {
                return rw;
            }
        }
        
        return new ResultadoWS(1, 0 , "Indicadores actualizados");
    }
    
    /**
     * Products come from the product-warehouse pair, and the supplier link from the
     * supplier-product pair; without a supplier link nothing is changed.
     */
    public ResultadoWS recalcularMaximoMinimo(int productoId, int almacenId, int proveedorId, DBSessionTO session){
        ProductoAlmacenBLImp pabl = new ProductoAlmacenBLImp();
        List<ProductoAlmacenTO> productos = pabl.getByEntity(new ProductoAlmacenTO(productoId, almacenId), session);
        
        ProductoProveedorBLImp ppbl = new ProductoProveedorBLImp();
        
        List<ProductoProveedorTO> productoProveedores = ppbl.getByEntity(new ProductoProveedorTO(proveedorId, productoId, true), session);
        if(productoProveedores != null && productoProveedores.size() > 0) {
            // Only the first matching supplier link is used, so its delivery days drive every
            // record.
            ProductoProveedorTO pp = productoProveedores.get(0);
            for(ProductoAlmacenTO pa : productos) {
                // Minimum covers the delivery lead time at minimum consumption; maximum adds
                // lead-time maximum consumption on top. Example: consumoMinimo 2, consumoMaximo 5,
                // diasEntrega 10 give minimo 20 and maximo 5×10+20 = 70.
                pa.setMinimo(pa.getConsumoMinimo().multiply(BigDecimal.valueOf(pp.getDiasEntrega())));
                pa.setMaximo(pa.getConsumoMaximo().multiply(BigDecimal.valueOf(pp.getDiasEntrega())).add(pa.getMinimo()));
                
                ResultadoWS rw = pabl.update(pa, session);
                if(!rw.isSuccess()) {
                    return rw;
                }
            }
            return new ResultadoWS(1, 0, "Los maximos y minimos se recalcularon correctamente");
        } else {
            return new ResultadoWS(0, 0, "El producto no esta relacionado con el proveedor");
        }
    }
}
