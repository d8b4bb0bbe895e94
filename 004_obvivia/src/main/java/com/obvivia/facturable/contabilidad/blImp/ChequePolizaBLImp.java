/*
 * Business layer for cheque-poliza records. It forwards each call to a ChequePolizaDAOImp that
 * each instance creates for itself, and it meets the GenericBL contract plus lookups by movement
 * and by export. getByEntity and delete catch DAO exceptions, log them, and return null or a
 * failure result. Insert, update, getById and the extra lookups let exceptions reach the caller.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.ChequePolizaDAOImp;
import com.obvivia.facturable.contabilidad.to.ChequePolizaExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.ChequePolizaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChequePolizaBLImp implements GenericBL<ChequePolizaTO> {

	private static final Logger log = LoggerFactory.getLogger(ChequePolizaBLImp.class);

	private ChequePolizaDAOImp dao = new ChequePolizaDAOImp();

	/**
	 * Passes the DAO a new filter on which only setIdChequePoliza(0) is called, going straight to
	 * the DAO rather than through the catching getByEntity below, so any DAO exception goes to the
	 * caller.
	 */
	public ArrayList<ChequePolizaTO> getChequePolizaContableRespaldo(DBSessionTO session) throws IOException{
		ChequePolizaTO entity = new ChequePolizaTO();
		entity.setIdChequePoliza(0);
		return this.dao.getByEntity(entity, session);
	}

	public ArrayList<ChequePolizaExportacionSatTO> getChequePolizaExportacionRespaldo(DBSessionTO session) throws IOException{
		return this.dao.getBChequePolizaExportacionRespaldo(session);
	}

	public ChequePolizaTO getChequePolizaByIdMovimiento(Integer idMovimiento, DBSessionTO session){
		return this.dao.getByIdMovimiento(idMovimiento, session);
	}

	/**
	 * Forwards the export id before the movement id, the order the DAO method takes.
	 */
	public ChequePolizaTO getChequePolizaExportacionSatByIdMovimiento(Integer idExportacion, Integer idMovimiento, DBSessionTO session){
		return this.dao.getByIdMovimientoExportacion(idExportacion, idMovimiento, session);
	}

	@Override
	public ChequePolizaTO getById(Integer id, DBSessionTO session) {
		return this.dao.getById(id, session);
	}

	@Override
	public ArrayList<ChequePolizaTO> getByEntity(ChequePolizaTO entity, DBSessionTO session) {
		// Any exception from the DAO is logged and null is returned, so
		// callers must handle null as well as an empty list.
		ArrayList<ChequePolizaTO> resultado = null;
		try{
			resultado = this.dao.getByEntity(entity, session);
		}
		catch(Exception e) {
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(ChequePolizaTO entity, DBSessionTO session) {
		return this.dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(ChequePolizaTO entity, DBSessionTO session) {
		return this.dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(ChequePolizaTO entity, DBSessionTO session) {
		// Built up front with valor 0 and returned only when the DAO throws, carrying the
		// exception's message; on success the DAO's own result is returned instead.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setValor(0);
		try{
			return this.dao.delete(entity, session);
		}
		catch(Exception e) {
			log.error(e.getMessage(), e);
			resultado.setMensaje(e.getMessage());
		}
		return resultado;
	}

}
