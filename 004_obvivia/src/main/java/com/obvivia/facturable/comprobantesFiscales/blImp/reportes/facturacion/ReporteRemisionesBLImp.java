/*
 * Returns the remission report by passing the remissions filter and session to the remissions DAO
 * and returning its result unchanged.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion;

import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion.ReporteRemisionesDAOImp;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteRemisionesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoReporteRemisionesVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

public class ReporteRemisionesBLImp {

    /**
     * Created with the object and reused by each call on that instance.
     */
    ReporteRemisionesDAOImp dao = new ReporteRemisionesDAOImp();

    public ReporteRemisionesBLImp() {
    }

    public List<ResultadoReporteRemisionesVO> getReporteRemisiones(FiltroReporteRemisionesVO filtro, DBSessionTO session) {
        return dao.getRemisiones(filtro, session);
    }
}
