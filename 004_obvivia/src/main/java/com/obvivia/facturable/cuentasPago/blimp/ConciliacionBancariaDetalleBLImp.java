/*
 * Thin business layer over the reconciliation-detail DAO: each method creates a new DAO instance
 * and forwards its arguments, keeping no state. Unlike the header service it writes no audit
 * entries. getDetallesConciliacionBancaria, which the header service uses to load a month's
 * movements, is reachable only through this concrete class.
 */
package com.obvivia.facturable.cuentasPago.blimp;

import com.obvivia.facturable.cuentasPago.bl.ConciliacionBancariaDetalleBl;
import com.obvivia.facturable.cuentasPago.dao.ConciliacionBancariaDetalleDAO;
import com.obvivia.facturable.cuentasPago.daoimp.ConciliacionBancariaDetalleDAOImp;
import com.obvivia.facturable.cuentasPago.to.ConciliacionBancariaDetalleTO;
import com.obvivia.facturable.cuentasPago.vo.ResultadoBusquedaDetalleConciliacionBancariaVO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;

/**
 * 
 *         Description: Implementación BL para manejo entity: ConciliacionBancariaDetalle
 *                   Table: conciliacion_bancaria_detalle
 */
public class ConciliacionBancariaDetalleBLImp implements ConciliacionBancariaDetalleBl {

	@Override
	public ConciliacionBancariaDetalleTO getById(Integer id, DBSessionTO session) {
		ConciliacionBancariaDetalleDAO dao = new ConciliacionBancariaDetalleDAOImp();
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<ConciliacionBancariaDetalleTO> getByEntity(ConciliacionBancariaDetalleTO entity, DBSessionTO session) {
		ConciliacionBancariaDetalleDAO dao = new ConciliacionBancariaDetalleDAOImp();
		return dao.getByEntity(entity, session);
	}

	/**
	 * The DAO result is returned unchanged; insertConciliacion passes its code back to its own
	 * caller.
	 */
	@Override
	public ResultadoWS insert(ConciliacionBancariaDetalleTO entity, DBSessionTO session) {
		ConciliacionBancariaDetalleDAO dao = new ConciliacionBancariaDetalleDAOImp();
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(ConciliacionBancariaDetalleTO entity, DBSessionTO session) {
		ConciliacionBancariaDetalleDAO dao = new ConciliacionBancariaDetalleDAOImp();
		return dao.update(entity, session);
	}

	/**
	 * A NotSupportedOperation becomes the message of a fresh ResultadoWS instead of propagating.
	 */
	@Override
	public ResultadoWS delete(ConciliacionBancariaDetalleTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		ConciliacionBancariaDetalleDAO dao = new ConciliacionBancariaDetalleDAOImp();
		try {
			resultado = dao.delete(entity, session);
		} catch (NotSupportedOperation e) {
			resultado.setMensaje(e.getMessage());
		}
		
		return resultado;
	}
	
	/**
	 * Returns the account's movements between fechaInicio and fechaFin. ConciliacionBancariaBlImp
	 * passes true for income and false for expenses.
	 */
	public ArrayList<ResultadoBusquedaDetalleConciliacionBancariaVO> getDetallesConciliacionBancaria(Integer idCuentaPago,
			LocalDateTime fechaInicio, LocalDateTime fechaFin, Boolean isIngreso, DBSessionTO session) {
		
		new DateUtils();
		
		ConciliacionBancariaDetalleDAOImp dao = new ConciliacionBancariaDetalleDAOImp();
		// The DAO takes the two dates first and the account id third, a different order from this
		// method's parameters.
		return dao.getDetallesConciliacionBancaria(fechaInicio, fechaFin, idCuentaPago, isIngreso, session);
	}
	
}
