/*
 * Business-layer access to multiple-payroll records. Every method, including the three lookups
 * beyond the generic contract, creates its own NominaMultipleDAOImp and hands the session straight
 * through. Nothing is kept between calls, so the methods may be called in any order.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.NominaMultipleDAOImp;
import com.obvivia.facturable.nomina.to.NominaMultipleTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class NominaMultipleBLImp implements GenericBL<NominaMultipleTO> {
	@Override
	public NominaMultipleTO getById(Integer id, DBSessionTO to) {
		NominaMultipleDAOImp dao = new NominaMultipleDAOImp();
		return dao.getById(id, to);
	}

	@Override
	public ArrayList<NominaMultipleTO> getByEntity(NominaMultipleTO entity, DBSessionTO to) {
		NominaMultipleDAOImp dao = new NominaMultipleDAOImp();
		return dao.getByEntity(entity, to);
	}

	@Override
	public ResultadoWS insert(NominaMultipleTO entity, DBSessionTO to) {
		NominaMultipleDAOImp dao = new NominaMultipleDAOImp();
		return dao.insert(entity, to);
	}

	@Override
	public ResultadoWS update(NominaMultipleTO entity, DBSessionTO to) {
		NominaMultipleDAOImp dao = new NominaMultipleDAOImp();
		return dao.update(entity, to);
	}

	@Override
	public ResultadoWS delete(NominaMultipleTO entity, DBSessionTO to) {
		NominaMultipleDAOImp dao = new NominaMultipleDAOImp();
		// A NotSupportedOperation from the DAO is caught and turned into a null return, not a
		// ResultadoWS carrying an error. Callers of delete must therefore check for null before
		// reading the result.
		try {
			return dao.delete(entity, to);
		} catch (NotSupportedOperation e) {
			return null;
		}
	}

	/**
	 * Finds the record linked to the given period id; which record is chosen when several match is
	 * decided by the DAO query.
	 */
	public NominaMultipleTO getNominaMultipleByIdPeriodo(Integer idPeriodo, DBSessionTO to) {
		NominaMultipleDAOImp dao = new NominaMultipleDAOImp();
		return dao.getNominaMultipleByIdPeriodo(idPeriodo, to);
	}

	/**
	 * Only the record id is passed, so which column is changed and to what value is decided
	 * entirely by the DAO.
	 */
	public ResultadoWS updatePdfGenerado(Integer idNominaMultiple, DBSessionTO to) {
		NominaMultipleDAOImp dao = new NominaMultipleDAOImp();
		return dao.updatePdfGenerado(idNominaMultiple, to);
	}

	/**
	 * No filter is passed; which record counts as the last one is decided by the DAO's own query.
	 */
	public NominaMultipleTO getUltimaNominaMultiple(DBSessionTO to) {
		NominaMultipleDAOImp dao = new NominaMultipleDAOImp();
		return dao.getUltimaNominaMultiple(to);
	}
}
