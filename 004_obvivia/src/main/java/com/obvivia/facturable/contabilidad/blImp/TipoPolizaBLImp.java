/*
 * Business layer for policy types that adds a check for duplicate clave before insert and a lookup
 * by clave for non-editable types. The insert check filters through this class's getByEntity,
 * which clears the editable filter, so it matches any existing type with that clave. The lookup by
 * clave queries the DAO directly so that its editable false filter is kept.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.TipoPolizaDAOImp;
import com.obvivia.facturable.contabilidad.to.TipoPolizaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ContabilidadBundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TipoPolizaBLImp implements GenericBL<TipoPolizaTO> {

	private static final Logger log = LoggerFactory
			.getLogger(TipoPolizaBLImp.class);

	/**
	 * Used only to test whether query results are empty.
	 */
	private GeneralUtils generalUtils;
	private TipoPolizaDAOImp dao;

	public TipoPolizaBLImp() {
		generalUtils = new GeneralUtils();
		dao = new TipoPolizaDAOImp();
	}

	public ArrayList<TipoPolizaTO> getTipoPolizaContableRespaldo(
			DBSessionTO session) throws IOException {
		return dao.getTipoPolizaContableRespaldo(session);
	}

	@Override
	public TipoPolizaTO getById(Integer id, DBSessionTO session) {
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<TipoPolizaTO> getByEntity(TipoPolizaTO entity, DBSessionTO session) {
		// Clearing editable on the caller's object drops that condition from the filter, so
		// results include both editable and non-editable types.
		entity.setEditable(null);
		return dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(TipoPolizaTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		// The filter holds only the clave. For example, inserting a clave that already exists
		// returns resultado 0 with the error text followed by that clave, and the DAO insert is
		// never called.
		TipoPolizaTO filtro = new TipoPolizaTO();
		filtro.setClave(entity.getClave());
		ArrayList<TipoPolizaTO> coincidentes = getByEntity(filtro, session);
		if (generalUtils.listIsEmpty(coincidentes)==false) {
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(ContabilidadBundle.ERROR_CLAVE_TIPO_POLIZA_EXISTENTE) + filtro.getClave());
			return resultado;
		}
		// When no match is found, the DAO's own insert result is returned rather than the preset
		// success message.
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(TipoPolizaTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(TipoPolizaTO entity, DBSessionTO session) {
		// If the DAO throws NotSupportedOperation, the caller gets valor 0 and the exception
		// message instead of an exception.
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

	public TipoPolizaTO getTipoPolizaByClave(String clave, DBSessionTO session) {
		TipoPolizaTO filtro = new TipoPolizaTO();
		filtro.setClave(clave);
		filtro.setEditable(false);
		// This calls the DAO rather than getByEntity so that the editable false filter is not
		// cleared. When several rows match, only the first is returned, and null is returned when
		// none match.
		ArrayList<TipoPolizaTO> tipos = dao.getByEntity(filtro, session);
		if (generalUtils.listIsEmpty(tipos) == false) {
			return tipos.get(0);
		}

		return null;
	}
}
