/*
 * Builds the remission-by-product report from two DAO queries that share one filter. The optional
 * first query returns rows without a classification and places them at the front. The second query
 * returns classified products, which are appended after them. The filter is changed along the way:
 * it gets the emitted currencies when it names none, and its non-classified flag is cleared before
 * the second query. The detailed variant passes a remissions filter straight to the DAO.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.blImp.MonedaEmitidaBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion.ReporteRemisionesPorProductoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteRemisionesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoVentasPorProducto;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;

public class ReporteRemisionesPorProductoBLImp {
    private GeneralUtils generalUtils;

    public ReporteRemisionesPorProductoBLImp() {
        generalUtils = new GeneralUtils();
    }

    public ArrayList<ResultadoVentasPorProducto> getRemisionesPorProducto(FiltroReporteVO filtro, DBSessionTO session) {
        ArrayList<ResultadoVentasPorProducto> resultado = new ArrayList<>();
        ArrayList<ResultadoVentasPorProducto> productos = null;
        ArrayList<ResultadoVentasPorProducto> noClasificados = null;
        ReporteRemisionesPorProductoDAOImp dao = new ReporteRemisionesPorProductoDAOImp();
        MonedaEmitidaBLImp monedaBL = null;

        // When the filter holds no currencies, all emitted currencies are loaded into it, so both
        // queries below see the same currency set.
        if (generalUtils.listIsEmpty(filtro.getMonedas())) {
            monedaBL = new MonedaEmitidaBLImp();
            filtro.setMonedas(monedaBL.getMonedasEmitidas(filtro, session));
        }

        if (filtro.getNoClasificados()) {
            noClasificados = dao.getRemisionesPorProducto(filtro, session);

            if (noClasificados != null) {
                // Only the first row of this result gets the label. The list is inserted at
                // position 0 so these rows lead the report.
                noClasificados.get(0).setDescripcion("NO CLASIFICADOS");
                resultado.addAll(0, noClasificados);
            }
        }

        // The flag is cleared so the next query returns classified products. It stays false in the
        // caller's filter after the method returns.
        filtro.setNoClasificados(false);
        productos = dao.getRemisionesPorProducto(filtro, session);
        // A null from either query adds nothing, so the method returns an empty list rather than
        // null.
        if( productos != null) {
            resultado.addAll(productos);
        }

        return resultado;
    }

    public ArrayList<ResultadoVentasPorProducto> getRemisionesPorProductoDetallado(FiltroReporteRemisionesVO filtroReporteRemisionesVO, DBSessionTO session) {
        return new ReporteRemisionesPorProductoDAOImp().getRemisiones2PorProducto(filtroReporteRemisionesVO, session);
    }
}
