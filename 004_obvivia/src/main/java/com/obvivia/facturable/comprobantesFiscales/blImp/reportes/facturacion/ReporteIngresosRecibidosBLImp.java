/*
 * Returns the received-income report by period. Each call hands the caller's filter and session
 * straight to the income DAO, with no further work on the filter or the result.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion.ReporteIngresosRecibidosDAOImp;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoIngresosRecibidos;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

public class ReporteIngresosRecibidosBLImp {
    /**
     * Created once with the object, so every call on the same instance reuses this DAO.
     */
    private final ReporteIngresosRecibidosDAOImp  dao = new ReporteIngresosRecibidosDAOImp();
    public ReporteIngresosRecibidosBLImp() {

    }

    public List<ResultadoIngresosRecibidos> getReporteInrgresosRecibidosPorPeriodo(FiltroReporteVO filtro, DBSessionTO session) {
        return dao.getReporteIngresosPorPeriodo(filtro, session);
    }
}
