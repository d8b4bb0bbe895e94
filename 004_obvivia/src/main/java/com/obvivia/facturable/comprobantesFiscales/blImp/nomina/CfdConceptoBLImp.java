/*
 * Wraps the payroll concept DAO as a GenericBL. Reads, single inserts and updates go straight to
 * the DAO. getByEntity logs a NotSupportedOperation and returns null instead of throwing it. The
 * list insert stamps each concept with its parent complement id before inserting it, and delete
 * never reaches the DAO.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.nomina;

import com.obvivia.facturable.comprobantesFiscales.daoImp.nomina.CfdConceptoNominaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdConceptoNominaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CfdConceptoBLImp implements GenericBL<CfdConceptoNominaTO> {

	private final static Logger logger = LoggerFactory.getLogger(CfdConceptoBLImp.class);

	/**
	 * Created once in the constructor and used by every method except delete.
	 */
	private CfdConceptoNominaDAOImp dao;

	public CfdConceptoBLImp() {
		dao = new CfdConceptoNominaDAOImp();
	}

	@Override
	public CfdConceptoNominaTO getById(Integer id, DBSessionTO session) {
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<CfdConceptoNominaTO> getByEntity(CfdConceptoNominaTO entity, DBSessionTO session) {
		// Stays null when the DAO throws NotSupportedOperation, so callers must cope with a null
		// list as well as an empty one.
		ArrayList<CfdConceptoNominaTO> resultado = null;
		try {
			resultado = dao.getByEntity(entity, session);
		} catch (NotSupportedOperation e) {
			logger.error(e.getMessage(), e);
		}
		return resultado;
	}

	/**
	 * Sets the id on each caller-owned concept, then inserts the concepts in list order. The first
	 * result with getResultado() of 0 becomes an Exception with its message, and later concepts
	 * are skipped. For example, with three concepts where the second fails, only the first is
	 * inserted. An empty list returns a freshly built ResultadoWS; otherwise the last concept's
	 * result is returned.
	 */
	public ResultadoWS insert(Integer idComplemento, ArrayList<CfdConceptoNominaTO> conceptos,
			DBSessionTO session) throws Exception {
		ResultadoWS resultado = new ResultadoWS();
		for (CfdConceptoNominaTO concepto : conceptos) {
			concepto.setIdComplemento(idComplemento);
			resultado = insert(concepto, session);
			if (resultado.getResultado() == 0) {
				throw new Exception(resultado.getMensaje());
			}
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(CfdConceptoNominaTO entity, DBSessionTO session) {
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(CfdConceptoNominaTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(CfdConceptoNominaTO entity, DBSessionTO session) {
		// Answers without touching the DAO, giving valor 0 and the bundle's delete-not-supported
		// message.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setMensaje(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_DELETE));
		resultado.setValor(0);
		return resultado;
	}

}
