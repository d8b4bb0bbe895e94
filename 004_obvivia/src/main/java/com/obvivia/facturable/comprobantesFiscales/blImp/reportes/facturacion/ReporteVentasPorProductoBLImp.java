/*
 * Builds the sales-by-product report and a detailed variant that passes its request to the same
 * DAO. The summary runs the DAO query twice on one filter. The first run is optional and returns
 * unclassified rows, placed first. The second returns classified products after the flag is
 * cleared. A null from either query simply contributes no rows.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion.ReporteVentasPorProductoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoVentasPorProducto;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteVentasProductoVO;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoResult;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;
import java.util.List;

public class ReporteVentasPorProductoBLImp {

    public List<ResultadoVentasPorProducto> getVentasPorProducto(FiltroReporteVentasProductoVO filtro, DBSessionTO session) {
        List<ResultadoVentasPorProducto> resultado = new ArrayList<>();
        List<ResultadoVentasPorProducto> productos = null;
        List<ResultadoVentasPorProducto> noClasificados = null;
        ReporteVentasPorProductoDAOImp dao = new ReporteVentasPorProductoDAOImp();

        // For example, with the flag set, if the queries return 2 unclassified rows and 5
        // classified rows, the result holds 7 rows. The first of them is labelled "NO
        // CLASIFICADOS".
        if (filtro.getNoClasificados()) {
            noClasificados = dao.getVentasPorProducto(filtro, session);

            if (noClasificados != null) {
                noClasificados.get(0).setDescripcion("NO CLASIFICADOS");
                resultado.addAll(0, noClasificados);
            }
        }

        // Clearing the flag also changes the caller's filter, which stays false after this method
        // returns. The next query then yields only classified products.
        filtro.setNoClasificados(false);
        productos = dao.getVentasPorProducto(filtro, session);
        if( productos != null) {
            resultado.addAll(productos);
        }

        return resultado;
    }

    public List<RptVentasProductoResult> ventasPorProductoDetalle(RptVentasProductoRequest filtro, DBSessionTO session) {
        ReporteVentasPorProductoDAOImp dao = new ReporteVentasPorProductoDAOImp();
        return dao.ventasPorProductoDetalle(filtro, session);
    }
}
