/*
 * Business layer for the order analysis report: it owns one DAO created at construction and hands
 * each filter and session straight to it, returning the DAO's result list unchanged.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes;

import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion.ReporteAnalisisPedidoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoAnalisisPedido;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

public class ReporteAnalisisPedidoBLImp {
    private final ReporteAnalisisPedidoDAOImp dao;

    /**
     * Each instance builds its own DAO and keeps it for every call.
     */
    public ReporteAnalisisPedidoBLImp() {
        this.dao = new ReporteAnalisisPedidoDAOImp();
    }

    public List<ResultadoAnalisisPedido> getReporteAnalisisPedido(FiltroReporteVO filtro, DBSessionTO session) {
        return this.dao.getReporteAnalisisPedido(filtro, session);
    }
}
