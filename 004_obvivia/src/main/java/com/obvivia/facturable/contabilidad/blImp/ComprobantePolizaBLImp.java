/*
 * Business layer for comprobante-poliza records, forwarding to a ComprobantePolizaDAOImp created
 * per instance. Beyond the GenericBL operations, it offers a backup read of records, a backup read
 * of SAT export rows, and single-record lookups by movement id alone or together with an export
 * id. Only getByEntity and delete catch DAO exceptions; the other methods let them propagate.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.ComprobantePolizaDAOImp;
import com.obvivia.facturable.contabilidad.to.ComprobantePolizaExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.ComprobantePolizaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComprobantePolizaBLImp implements GenericBL<ComprobantePolizaTO> {

	private static final Logger log = LoggerFactory.getLogger(ComprobantePolizaBLImp.class);

	private ComprobantePolizaDAOImp dao = new ComprobantePolizaDAOImp();

	/**
	 * Builds a filter on which only setIdComprobantePoliza(0) is called and hands it to the DAO
	 * directly, not through the catching getByEntity, so failures reach the caller as exceptions.
	 */
	public ArrayList<ComprobantePolizaTO> getComprobantePolizaContableRespaldo(DBSessionTO session) throws IOException{
		ComprobantePolizaTO entity = new ComprobantePolizaTO();
		entity.setIdComprobantePoliza(0);
		return this.dao.getByEntity(entity, session);
	}

	public ArrayList<ComprobantePolizaExportacionSatTO> getComprobantePolizaExportacionRespaldo(DBSessionTO session) throws IOException{
		return this.dao.getComprobantePolizaExportacionRespaldo(session);
	}

	public ComprobantePolizaTO getByIdMovimiento(Integer idMovimiento, DBSessionTO session){
		return this.dao.getByIdMovimiento(idMovimiento, session);
	}
	
	/**
	 * Export id goes first and movement id second, matching the DAO signature.
	 */
	public ComprobantePolizaTO getByIdMovimientoExportacionSat(Integer idExportacion, Integer idMovimiento, DBSessionTO session){
		return this.dao.getByIdMovimientoExportacionSat(idExportacion, idMovimiento, session);
	}


	@Override
	public ComprobantePolizaTO getById(Integer id, DBSessionTO session) {
		return this.dao.getById(id, session);
	}

	@Override
	public ArrayList<ComprobantePolizaTO> getByEntity(ComprobantePolizaTO entity, DBSessionTO session) {
		// Any DAO exception is logged and null returned, so callers must check for null.
		ArrayList<ComprobantePolizaTO> resultado = null;
		try{
			resultado = this.dao.getByEntity(entity, session);
		}
		catch(Exception e) {
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(ComprobantePolizaTO entity, DBSessionTO session) {
		return this.dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(ComprobantePolizaTO entity, DBSessionTO session) {
		return this.dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(ComprobantePolizaTO entity, DBSessionTO session) {
		// Returned only if the DAO throws: valor 0 and the exception's message, after the stack
		// trace is logged; a successful call returns the DAO result itself.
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
