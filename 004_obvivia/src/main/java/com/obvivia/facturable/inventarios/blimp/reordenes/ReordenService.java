/*
 * Finds products whose stock has fallen below a computed reorder point, and turns a list of such
 * entries into purchase orders, one per supplier. generaReporteReordenes loads candidates through
 * ReordenBLImp, keeps those whose reorder point exceeds total stock, and fills in the reorder
 * point and the quantity to order on each kept entry. generaOrdenesDeCompra reads that quantity
 * back and groups the entries by supplier id. It builds one line per entry with agregarPartidaOC,
 * then inserts each supplier's order and stops at the first failed insert.
 */
package com.obvivia.facturable.inventarios.blimp.reordenes;

import com.obvivia.facturable.inventarios.blimp.OrdenCompraBLImp;
import com.obvivia.facturable.inventarios.blimp.ProductoBLImp;
import com.obvivia.facturable.inventarios.blimp.ReordenBLImp;
import com.obvivia.facturable.inventarios.to.OrdenCompraPartidaTO;
import com.obvivia.facturable.inventarios.to.OrdenCompraTO;
import com.obvivia.facturable.inventarios.vo.FiltroReorden;
import com.obvivia.facturable.inventarios.vo.ProductoCompra;
import com.obvivia.facturable.inventarios.vo.Reorden;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Servicio para generación de ordenes de Compra de reabastecimiento.
 */
public class ReordenService {

    /**
     * Genera la lista de productos a reordenar y proveedores
     */
    public List<Reorden> generaReporteReordenes(DBSessionTO session) {
        // Delegates with a freshly constructed filter, so the selection depends on FiltroReorden's
        // defaults.
        return generaReporteReordenes(new FiltroReorden(), session);
    }

    /**
     * Genera la lista de productos a reordenar y proveedores
     */
    public List<Reorden> generaReporteReordenes(FiltroReorden filtro, DBSessionTO session) {
        ReordenBLImp bl = new ReordenBLImp();
        List<Reorden> candidatos = bl.getReportePuntosReorden(filtro, session);
        List<Reorden> ordenes = new ArrayList<Reorden>();
        for (Reorden o : candidatos) {

            // punto de reorden = consumo promedio * dias de entrega + minimo
            BigDecimal pp = o.getConsumoPromedio().multiply(BigDecimal.valueOf(o.getDiasEntrega())).add(o.getMinimo());

            // The comparison is strict, so stock equal to the point is not reordered. Example:
            // consumption 2, 5 days, minimum 10 gives point 20; with stock 15 the entry is kept
            // and, with maximum 50, ordenar becomes 35. Kept entries are modified in place and
            // returned.
            if (pp.compareTo(o.getExistenciaTotal()) > 0) {
                o.setPuntoReorden(pp);
                o.setOrdenar(o.getMaximo().subtract(o.getExistenciaTotal()));
                ordenes.add(o);
            }
        }
        return ordenes;
    }

    /**
     * Genera las ordenes de compra por cada proveedor a partir de los reordenamientos
     */
    public ResultadoWS generaOrdenesDeCompra(List<Reorden> reordenes, DBSessionTO session) {
        if (reordenes != null && !reordenes.isEmpty()) {

            Map<Integer, OrdenCompraTO> ordenesPorProveedor = new HashMap<Integer, OrdenCompraTO>();
            for (Reorden reo : reordenes) {
                OrdenCompraTO ordenTO;
                // Entries sharing a supplier id reuse the same order, so each supplier gets one
                // order holding all of its lines.
                if (ordenesPorProveedor.containsKey(reo.getProveedorId())) {
                    ordenTO = ordenesPorProveedor.get(reo.getProveedorId());
                }
                else {
                    ordenTO = new OrdenCompraTO();
                    ordenTO.setIdProveedor(reo.getProveedorId());
                    ordenTO.setProveedor(reo.getProveedor());
                    ordenesPorProveedor.put(reo.getProveedorId(), ordenTO);
                }
                ordenTO.addPartida(agregarPartidaOC(reo.getOrdenar(), reo.getProductoId(), reo.getProveedorId(), session));
            }
            OrdenCompraBLImp ocbl = new OrdenCompraBLImp();
            // HashMap iteration order is unspecified, so the order in which suppliers are inserted
            // is not fixed.
            for (OrdenCompraTO oc : ordenesPorProveedor.values()) {
                ResultadoWS rw = ocbl.insert(oc, session);
                // Returns the failing result at once, and the remaining orders are not attempted.
                if (!rw.isSuccess()) {
                    return rw;
                }
            }
            return new ResultadoWS(1, 0, "Ordenes de Compra generadas exitosamente");
        }
        // Reached for both a null and an empty list.
        return new ResultadoWS(0, 0, "Lista de Reordenes vac\u00eda");
    }

    /**
     * Agrega a la OC la partida requerida
     */
    private OrdenCompraPartidaTO agregarPartidaOC(BigDecimal cantidad, int idProducto, int idProveedor, DBSessionTO session) {
        OrdenCompraPartidaTO partida = new OrdenCompraPartidaTO();
        ProductoBLImp productoBL = new ProductoBLImp();
        ProductoCompra pc = productoBL.getProductoCompra(idProducto, idProveedor, session);
        partida.setProducto(pc);
        partida.setCantidad(BigDecimal.ZERO);
        // Converts the requested units into purchase units, rounding up to a whole number. For
        // example, 35 units with an equivalence of 12 gives 2.92, which becomes 3. An equivalence
        // of zero throws ArithmeticException.
        partida.setCantidadOriginal(cantidad.divide(pc.getCantidadEquivalencia(), 0, RoundingMode.UP));
        partida.setCantidadPendiente(partida.getCantidadOriginal());
        partida.setPrecio(partida.getProducto().getPrecioEquivalencia());
        partida.setIdUnidadMedida(partida.getProducto().getUnidadCompra().getidUnidad());
        partida.setDescripcion(partida.getProducto().getProducto());
        return partida;

    }
}
