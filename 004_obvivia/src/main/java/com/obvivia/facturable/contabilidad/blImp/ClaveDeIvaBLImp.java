/*
 * Business layer for IVA key records that implements GenericBL by delegating to its own
 * ClaveDeIvaDAOImp. Only getByEntity and delete catch and log exceptions; getById, insert and
 * update pass DAO exceptions and results through unchanged.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.ClaveDeIvaDAOImp;
import com.obvivia.facturable.contabilidad.to.ClaveDeIvaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClaveDeIvaBLImp implements GenericBL<ClaveDeIvaTO> {

	private static final Logger log = LoggerFactory.getLogger(ClaveDeIvaBLImp.class);

	/**
	 * Each BL instance owns a separate DAO instance.
	 */
	private ClaveDeIvaDAOImp dao = new ClaveDeIvaDAOImp();

	@Override
	public ClaveDeIvaTO getById(Integer id, DBSessionTO session) {
		return this.dao.getById(id, session);
	}

	@Override
	public ArrayList<ClaveDeIvaTO> getByEntity(ClaveDeIvaTO entity, DBSessionTO session) {
		// Any exception is logged and null is returned instead of a list.
		ArrayList<ClaveDeIvaTO> resultado = null;
		try{
			resultado = this.dao.getByEntity(entity, session);
		}
		catch(Exception e) {
			log.error(e.getMessage(), e);
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(ClaveDeIvaTO entity, DBSessionTO session) {
		return this.dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(ClaveDeIvaTO entity, DBSessionTO session) {
		return this.dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(ClaveDeIvaTO entity, DBSessionTO session) {
		// Fallback result for a thrown DAO exception: valor 0 plus the exception message, which is
		// null for exceptions created without one; otherwise the DAO result goes back as is.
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
