/*
 * Passes DetalleRegistroTO reads and writes to a new DetalleRegistroDaoImp created on each call,
 * so no state is shared between calls or instances. getById and insert return whatever the DAO
 * returns. getByEntity, update and delete catch NotSupportedOperation, log it and turn it into a
 * return value instead of letting it propagate.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.DetalleRegistroBL;
import com.obvivia.facturable.comprobantesFiscales.dao.DetalleRegistroDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.DetalleRegistroDaoImp;
import com.obvivia.facturable.comprobantesFiscales.to.DetalleRegistroTO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetalleRegistroBlImp implements DetalleRegistroBL {

	private static final Logger logger = LoggerFactory.getLogger(DetalleRegistroBlImp.class);

	@Override
	public DetalleRegistroTO getById(Integer id, DBSessionTO session) {
		DetalleRegistroDAO dao = new DetalleRegistroDaoImp();
		return dao.getById(id, session);
	}

	@Override
	public List<DetalleRegistroTO> getByEntity(DetalleRegistroTO entity, DBSessionTO session) {
		DetalleRegistroDAO dao = new DetalleRegistroDaoImp();
		try {
			return dao.getByEntity(entity, session);
		} catch (NotSupportedOperation e) {
			logger.error(e.getMessage(), e);
			// Callers get null, not an empty list, when the DAO rejects the lookup, so they must
			// null-check the result.
			return null;
		}
	}

	@Override
	public ResultadoWS insert(DetalleRegistroTO entity, DBSessionTO session) {
		DetalleRegistroDAO dao = new DetalleRegistroDaoImp();
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(DetalleRegistroTO entity, DBSessionTO session) {
		DetalleRegistroDAO dao = new DetalleRegistroDaoImp();
		// This fallback result with valor 0 is returned only if the DAO throws; on success the
		// DAO's own ResultadoWS is returned and this object is discarded.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setValor(0);
		try {
			return dao.update(entity, session);
		} catch (NotSupportedOperation e) {
			logger.error(e.getMessage(), e);
			resultado.setMensaje(e.getMessage());
			return resultado;
		}
	}

	@Override
	public ResultadoWS delete(DetalleRegistroTO entity, DBSessionTO session) {
		DetalleRegistroDAO dao = new DetalleRegistroDaoImp();
		ResultadoWS resultado = new ResultadoWS();
		// Same fallback pattern as update: valor 0 plus the exception message.
		resultado.setValor(0);
		try {
			return dao.delete(entity, session);
		} catch (NotSupportedOperation e) {
			logger.error(e.getMessage(), e);
			resultado.setMensaje(e.getMessage());
			return resultado;
		}
	}

}
