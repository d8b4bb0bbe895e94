/*
 * Read-only reporting entry point for POS sales. Product, consolidated and category reports go
 * straight to RptVentasProductoDao with the caller's filter. The analysis report picks one of
 * three DAO queries from the request. The "Monedero" search first resolves a payment method and
 * then queries VentaPosDao. A new DAO is created on each call, and nothing is shared between
 * calls.
 */
package com.obvivia.facturable.extra.pos.bls;

import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.extra.pos.daos.RptVentasProductoDao;
import com.obvivia.facturable.extra.pos.daos.VentaPosDao;
import com.obvivia.facturable.extra.pos.domain.analisis.AnalisisRequest;
import com.obvivia.facturable.extra.pos.domain.analisis.RptAnalisisResult;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchEstatusRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasCategoriaResult;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoConsolidadoResult;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.RptVentasProductoResult;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoConPagoVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

public class ReportesPosBlImp {

    public List<RptVentasProductoResult> searchReporteVentaProductos(
            RptVentasProductoRequest filtro,
            DBSessionTO session) {
        RptVentasProductoDao dao = new RptVentasProductoDao();
        return dao.searchReporte(filtro, session);
    }

    public List<RptVentasProductoConsolidadoResult> searchReporteVentaConsolidadoProductos(
            RptVentasProductoRequest filtro,
            DBSessionTO session) {
        RptVentasProductoDao dao = new RptVentasProductoDao();
        return dao.searchReporteConsolidado(filtro, session);
    }

    public List<RptVentasCategoriaResult> getCategoriaReportePadres(
            RptVentasProductoRequest filtro,
            DBSessionTO session) {
        RptVentasProductoDao dao = new RptVentasProductoDao();
        return dao.searchCategoriaReportePadres(filtro, session);
    }

    public List<RptVentasCategoriaResult> searchCategoriasReporte(
            RptVentasProductoRequest filtro,
            DBSessionTO session) {
        RptVentasProductoDao dao = new RptVentasProductoDao();
        return dao.searchCategoriaReporte(filtro, session);
    }

    /**
     * Category takes precedence over product. A request with categoria 3 and producto 7 gets the
     * category analysis, categoria 0 with producto 7 gets the product analysis, and both at 0 or
     * below get the global one.
     */
    public List<RptAnalisisResult> getAnalisisReporte(AnalisisRequest request,
            DBSessionTO session) {
        RptVentasProductoDao dao = new RptVentasProductoDao();
        if (request.getCategoria() > 0) {
            return dao.analisisCategoriaPorPeriodo(request, session);
        } else if (request.getProducto() > 0) {
            return dao.analisisProductoPorPeriodo(request, session);
        } else {
            return dao.analisisGlobalPorPeriodo(request, session);
        }
    }

    public List<PosVentaEncabezadoConPagoVO> searchVentasMonedero(
            PosVentaSearchEstatusRequest request,
            DBSessionTO session) {
        MetodoDePagoBLImp bl = new MetodoDePagoBLImp();
        // The method is matched by the exact, case-sensitive name "Monedero" among the POS payment
        // methods; the first match wins.
        MetodoDePagoTO monedero = bl.getPosMetodoDePagos(session).stream()
                .filter(x -> x.getMetodoDePago().equals("Monedero"))
                .findFirst().orElse(null);
        if (monedero != null) {
            // The caller's request object is changed: its payment-method filter is overwritten
            // with the matched id.
            request.setFormaPagoId(monedero.getIdMetodoDePago());
            VentaPosDao dao = new VentaPosDao();
            return dao.getVentaPorEstatusYForma(request, session);
        } else {
            // Callers get null, not an empty list, when no such payment method exists.
            return null;
        }
    }
}
