package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.ReporteCfdDetalleBL;
import com.obvivia.facturable.comprobantesFiscales.dao.ReporteCfdDetalleDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ReporteCfdDetalleDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.ReporteCfdDetalleTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

/**
 * Implementación encargada de BL(Logica de Negocio)
 *
 */
public class ReporteCfdDetalleBLImp implements ReporteCfdDetalleBL {

	/**
	 * Stateless class; each operation creates a fresh DAO and passes the caller's session.
	 */
	public ReporteCfdDetalleBLImp() {
    	super();
    }
	
    /**
     * getReportesCfdDetalleById
     *
     * @param ReporteCfdDetalleTO {@link ReporteCfdDetalleTO}
     * @param session {@link DBSessionTO}
     * @return ArrayList de {@link ReporteCfdDetalleTO}
     */
	@Override
	public ArrayList<ReporteCfdDetalleTO> getReportesCfdDetalleById(ReporteCfdDetalleTO ReporteCfdDetalleTO, DBSessionTO session) {
		// The given TO is used as the search key; its meaning is set by the DAO.
		ReporteCfdDetalleDAO dao = new ReporteCfdDetalleDAOImp();
		return dao.getReportesCfdDetalleById(ReporteCfdDetalleTO, session);
	}

	/**
	 * insertReporteCfdDetalle
     *
     * @param ReporteCfdDetalleTO {@link ReporteCfdDetalleTO}
     * @param session {@link DBSessionTO}
     * @return {@link Integer}
	 */
	@Override
	public Integer insertReporteCfdDetalle(ReporteCfdDetalleTO ReporteCfdDetalleTO, DBSessionTO session) {
		// The Integer from the DAO is returned unchanged, with no translation into a ResultadoWS.
		ReporteCfdDetalleDAO dao = new ReporteCfdDetalleDAOImp();
		return dao.insertReporteCfdDetalle(ReporteCfdDetalleTO, session);
	}

	/**
	 * updateReporteCfdDetalle
     *
     * @param ReporteCfdDetalleTO {@link ReporteCfdDetalleTO}
     * @param session {@link DBSessionTO}
     * @return {@link Integer}
	 */
	@Override
	public Integer updateReporteCfdDetalle(ReporteCfdDetalleTO ReporteCfdDetalleTO, DBSessionTO session) {
		ReporteCfdDetalleDAO dao = new ReporteCfdDetalleDAOImp();
		return dao.updateReporteCfdDetalle(ReporteCfdDetalleTO, session);
	}

	/**
	 * deleteReporteCfdDetalle
     *
     * @param ReporteCfdDetalleTO {@link ReporteCfdDetalleTO}
     * @param session {@link DBSessionTO}
     * @return {@link Integer}
	 */
	@Override
	public Integer deleteReporteCfdDetalle(ReporteCfdDetalleTO ReporteCfdDetalleTO, DBSessionTO session) {
		ReporteCfdDetalleDAO dao = new ReporteCfdDetalleDAOImp();
		return dao.deleteReporteCfdDetalle(ReporteCfdDetalleTO, session);
	}
	
}
