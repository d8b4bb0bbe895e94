/*
 * Wraps the DAO for fixed-asset type records, giving callers reads and writes that mostly turn DAO
 * failures into a null or a fallback result instead of an exception. Each call goes straight to
 * the one DAO built in the constructor. No state is kept between calls beyond that DAO.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.TipoActivoFijoDAOImp;
import com.obvivia.facturable.contabilidad.to.TipoActivoFijoTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TipoActivoFijoBLImp implements GenericBL<TipoActivoFijoTO> {

	private static final Logger log = LoggerFactory
			.getLogger(TipoActivoFijoBLImp.class);

	private TipoActivoFijoDAOImp dao;

	public TipoActivoFijoBLImp() {
		dao = new TipoActivoFijoDAOImp();
	}
	
	@Override
	public TipoActivoFijoTO getById(Integer id, DBSessionTO session) {
		// A NotSupportedOperation from the DAO is logged and the method then returns null, so
		// callers must check for null.
		try {
			return dao.getById(id, session);
		} catch (NotSupportedOperation e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	@Override
	public ArrayList<TipoActivoFijoTO> getByEntity(TipoActivoFijoTO entity, DBSessionTO session) {
		ArrayList<TipoActivoFijoTO> resultado = null;
		// Any exception is swallowed without logging and null is returned, so a failed query looks
		// the same as a query that returned null.
		try {
			resultado = dao.getByEntity(entity, session);
		} catch (Exception e) {
			// si la consulta falla se devuelve null
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(TipoActivoFijoTO entity, DBSessionTO session) {
		// The DAO result is returned as is and any exception reaches the caller.
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(TipoActivoFijoTO entity, DBSessionTO session) {
		// This fallback result, with valor 0 and the exception message, is returned only when the
		// DAO throws NotSupportedOperation; otherwise the DAO's own result is returned.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setValor(0);
		try {
			return dao.update(entity, session);
		} catch (NotSupportedOperation e) {
			log.error(e.getMessage(), e);
			resultado.setMensaje(e.getMessage());
			return resultado;
		}
	}

	@Override
	public ResultadoWS delete(TipoActivoFijoTO entity, DBSessionTO session) {
		// Same fallback as update: valor 0 plus the error message, built before the call but used
		// only if the DAO throws NotSupportedOperation.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setValor(0);
		try {
			return dao.delete(entity, session);
		} catch (NotSupportedOperation e) {
			log.error(e.getMessage(), e);
			resultado.setMensaje(e.getMessage());
			return resultado;
		}
	}

	
}
