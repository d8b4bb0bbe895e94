/*
 * Business-layer access to the links between payroll packages and concepts, each with its own
 * expression. Every call is forwarded to a new PaqueteConceptoNOMDAOImp typed by its interface.
 * Two DAO calls can throw NotSupportedOperation, and each is converted here: getById returns null,
 * and update returns a result holding the exception message and value 0. Two helpers read and
 * clear all links of one package for PaqueteNOMBLImp.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.bl.PaqueteConceptoNOMBL;
import com.obvivia.facturable.nomina.dao.PaqueteConceptoNOMDAO;
import com.obvivia.facturable.nomina.daoImp.PaqueteConceptoNOMDAOImp;
import com.obvivia.facturable.nomina.to.PaqueteConceptoNOMTO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.HashMap;

public class PaqueteConceptoNOMBLImp implements PaqueteConceptoNOMBL {

	@Override
	public PaqueteConceptoNOMTO getById(Integer id, DBSessionTO session) {
		PaqueteConceptoNOMDAO dao = new PaqueteConceptoNOMDAOImp();
		try {
			return dao.getById(id, session);
		} catch (NotSupportedOperation e) {
			return null;
		}
	}

	@Override
	public ArrayList<PaqueteConceptoNOMTO> getByEntity(PaqueteConceptoNOMTO entity, DBSessionTO session) {
		PaqueteConceptoNOMDAO dao = new PaqueteConceptoNOMDAOImp();
		return dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(PaqueteConceptoNOMTO entity, DBSessionTO session) {
		PaqueteConceptoNOMDAO dao = new PaqueteConceptoNOMDAOImp();
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(PaqueteConceptoNOMTO entity, DBSessionTO session) {
		PaqueteConceptoNOMDAO dao = new PaqueteConceptoNOMDAOImp();
		try {
			return dao.update(entity, session);
		} catch (NotSupportedOperation e) {
			// The resultado flag is left however a new ResultadoWS sets it; only the message and
			// value are filled in.
			ResultadoWS resultado = new ResultadoWS();
			resultado.setMensaje(e.getMessage());
			resultado.setValor(0);
			return resultado;
		}
	}

	@Override
	public ResultadoWS delete(PaqueteConceptoNOMTO entity, DBSessionTO session) {
		PaqueteConceptoNOMDAO dao = new PaqueteConceptoNOMDAOImp();
		return dao.delete(entity, session);
	}

	@Override
	public HashMap<Integer, PaqueteConceptoNOMTO> getPaqueteConceptoNOMPorPaquete(Integer idPaquete, DBSessionTO session) {
		PaqueteConceptoNOMDAO dao = new PaqueteConceptoNOMDAOImp();
		PaqueteConceptoNOMTO entity = new PaqueteConceptoNOMTO();
		entity.setIdPaqueteNOM(idPaquete);
		return dao.getPaqueteConceptoNOMPorPaquete(entity, session);
	}

	@Override
	public ResultadoWS eliminarRelacionesPorPaquete(Integer idPaquete, DBSessionTO session) {
		PaqueteConceptoNOMDAO dao = new PaqueteConceptoNOMDAOImp();
		return dao.eliminarRelacionesPorPaquete(idPaquete, session);
	}
}
