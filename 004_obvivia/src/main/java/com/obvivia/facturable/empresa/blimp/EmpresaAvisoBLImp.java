/*
 * Business logic for company notices under the GenericAdminBL contract, backed by one
 * EmpresaAvisoDAO and one GeneralUtils. insert works as an upsert: it queries with the incoming
 * entity as filter, updates when any match exists and inserts otherwise.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.dao.EmpresaAvisoDAO;
import com.obvivia.facturable.empresa.daoimp.EmpresaAvisoDAOImp;
import com.obvivia.facturable.empresa.to.EmpresaAvisoTO;
import com.obvivia.facturable.toolkit.bl.GenericAdminBL;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;

public class EmpresaAvisoBLImp implements GenericAdminBL<EmpresaAvisoTO> {

	private GeneralUtils generalUtils;
	private EmpresaAvisoDAO dao;
	
	public EmpresaAvisoBLImp() {
		generalUtils = new GeneralUtils();
		dao = new EmpresaAvisoDAOImp();
	}

	@Override
	public EmpresaAvisoTO getById(Integer id) {
		EmpresaAvisoTO resultado = null;

		try {
			resultado = dao.getById(id);
		} catch (NotSupportedOperation operation) {
			// operación no soportada: se devuelve null
		}

		return resultado;
	}

	@Override
	public ArrayList<EmpresaAvisoTO> getByEntity(EmpresaAvisoTO entity) {
		return dao.getByEntity(entity);
	}

	/**
	 * The entity serves both as the search filter and as the data to write. If the lookup finds at
	 * least one notice, the entity goes to update; otherwise it goes to dao.insert, and either way
	 * the ResultadoWS created here is replaced.
	 */
	@Override
	public ResultadoWS insert(EmpresaAvisoTO entity) {
		ArrayList<EmpresaAvisoTO> avisos = getByEntity(entity);
		ResultadoWS resultado = new ResultadoWS();
		
		if(!generalUtils.listIsEmpty(avisos))
			resultado = update(entity);
		else
			resultado = dao.insert(entity);
		
		return resultado;
	}

	@Override
	public ResultadoWS update(EmpresaAvisoTO entity) {
		return dao.update(entity);
	}

	@Override
	public ResultadoWS delete(EmpresaAvisoTO entity) {
		return null;
	}

}
