/*
 * Business-layer entry point for folio alerts that passes each operation straight to an
 * AlertaFolioDAOImp created in the constructor. Only delete adds logic of its own: it turns a
 * NotSupportedOperation from the DAO into a result object instead of letting the exception escape.
 * Callers supply the DBSessionTO that the DAO uses to open its connection.
 */
package com.obvivia.facturable.folios.alertas.blImp;

import com.obvivia.facturable.folios.alertas.dao.AlertaFolioDAO;
import com.obvivia.facturable.folios.alertas.daoImp.AlertaFolioDAOImp;
import com.obvivia.facturable.folios.alertas.to.AlertaFolioTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlertaFolioBLImp implements GenericBL<AlertaFolioTO> {

	private static final Logger logger = LoggerFactory.getLogger(AlertaFolioBLImp.class);
	private AlertaFolioDAO dao = null; 
	
	public AlertaFolioBLImp() {
		super();
		// Each BL instance owns its own DAO, which is shared by every method of that instance.
		this.dao = new AlertaFolioDAOImp();
	}

	@Override
	public AlertaFolioTO getById(Integer idAlerta, DBSessionTO session) {
		// The new object is discarded on the next line, so the result is whatever the DAO returns,
		// including null when no row matches.
		AlertaFolioTO resultado = new AlertaFolioTO();
		resultado = dao.getById(idAlerta, session);		
		return resultado;
	}

	@Override
	public ArrayList<AlertaFolioTO> getByEntity(AlertaFolioTO alertaFolio, DBSessionTO session) {
		return dao.getByEntity(alertaFolio, session);
	}

	@Override
	public ResultadoWS insert(AlertaFolioTO alertaFolio, DBSessionTO session) {
		return dao.insert(alertaFolio, session);
	}

	@Override
	public ResultadoWS update(AlertaFolioTO alertaFolio, DBSessionTO session) {
		return dao.update(alertaFolio, session);
	}

	@Override
	public ResultadoWS delete(AlertaFolioTO alertaFolio, DBSessionTO session) {
		// The fallback result carries valor 0 and is returned only when the DAO reports the
		// operation as unsupported.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setValor(0);
		
		try {
			return dao.delete(alertaFolio, session);
		} catch (NotSupportedOperation e) {
			logger.error(e.getMessage());
			// The exception text goes into the result's message so that the caller sees why
			// nothing was deleted.
			resultado.setMensaje(e.getMessage());
			return resultado;
		}		
	}
}
