package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.ReporteBL;
import com.obvivia.facturable.comprobantesFiscales.dao.ReporteDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.ReporteDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.ReporteTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

/**
 * Implementación encargada de BL(Logica de Negocio)
 * 
 *
 */
public class ReporteBLImp implements ReporteBL {

	/**
	 * getReporteById
	 * 
	 * @param reporte
	 * @param session
	 * @return {@link ReporteTO} ArrayList
	 */
	@Override
	public ArrayList<ReporteTO> getReporteById(ReporteTO reporte, DBSessionTO session) {
		// Each method creates its own DAO and keeps no state, so calls do not share a DAO
		// instance.
		ReporteDAO dao = new ReporteDAOImp();
		return dao.getReporteById(reporte,session);
	}

	/**
	 * getReporteByTipoUsuario
	 * 
	 * @param reporteTO
	 * @param session 
	 * @return{@link ReporteTO} ArrayList
	 */
	@Override
	public ArrayList<ReporteTO> getReporteByTipoUsuario(ReporteTO reporteTO, DBSessionTO session) {
		ReporteDAO dao = new ReporteDAOImp();
		return dao.getReporteByTipoUsuario(reporteTO, session);
	}

	/**
	 * insertReporte
	 * 
	 * @param reporteTO
	 * @param session 
	 * @return {@link ResultadoWS}
	 */
	@Override
	public ResultadoWS insertReporte(ReporteTO reporteTO, DBSessionTO session) {
		ReporteDAO dao = new ReporteDAOImp();
		return dao.insertReporte(reporteTO, session);
	}

	/**
	 * updateReporte
	 * 
	 * @param reporteTO
	 * @param session 
	 * @return {@link ResultadoWS}
	 */
	@Override
	public ResultadoWS updateReporte(ReporteTO reporteTO, DBSessionTO session) {
		ReporteDAO dao = new ReporteDAOImp();
		return dao.updateReporte(reporteTO, session);
	}

	/**
	 * deleteReporte
	 * 
	 * @param reporteTO
	 * @param session 
	 * @return {@link ResultadoWS}
	 */
	@Override
	public ResultadoWS deleteReporte(ReporteTO reporteTO, DBSessionTO session) {
		ReporteDAO dao = new ReporteDAOImp();
		return dao.deleteReporte(reporteTO, session);
	}

	/**
	 *deleteByIdComprobante
	 *
	 * @param reporteTO
	 * @param session
	 * @return {@link ResultadoWS}
	 */
	public ResultadoWS deleteByIdComprobante(ReporteTO reporteTO, DBSessionTO session) {
		// This method is declared on the implementation and not marked as an override, so callers
		// need the concrete type.
		ReporteDAOImp ReporteDAO = new ReporteDAOImp();
		return ReporteDAO.deleteByIdComprobante(reporteTO, session);
	}
	
	/**
	 * Desactiva los reportes del tipo de comprobante y despues activa el reporte indicado
	 */
	@Override
	public ResultadoWS activaReporteByTipoComprobante(Integer idReporte, Integer idTipoComprobante, DBSessionTO session) {
		ReporteDAO dao = new ReporteDAOImp();
		ResultadoWS rw = dao.desactivaReportesByTipoComprobante(idTipoComprobante, session);
		// A result of zero or less from deactivation stops the process, so the requested report is
		// not activated.
		if (rw.getResultado() <= 0)
			return rw;
		// Deactivating first leaves at most the chosen report active for the document type when
		// both steps succeed.
		return dao.activaReporteById(idReporte, session);
	}

	/**
	 * get all the available reports without any filter
	 * @param session {@link DBSessionTO}
	 * @return all the available reports
	 */
	@Override
	public ArrayList<ReporteTO> getALLReporte(DBSessionTO session) {
		ReporteDAO dao = new ReporteDAOImp();
		return dao.getALLReporte(session);
	}

	/**
	 * getALLReportePersonalizados
	 * @param session {@link DBSessionTO}
	 * @return List de {@link ReporteTO}
	 */
	public ArrayList<ReporteTO> getALLReportePersonalizados(DBSessionTO session) {
		// Like deleteByIdComprobante, this uses the DAO implementation type directly to reach a
		// method not declared on the interface.
		ReporteDAOImp dao = new ReporteDAOImp();
		return dao.getALLReportePersonalizados(session);
	}
}
