/*
 * Data-access contract for folio alerts that narrows the GenericDAO operations to AlertaFolioTO
 * and adds a lookup of an alert by folio id.
 */
package com.obvivia.facturable.folios.alertas.dao;

import com.obvivia.facturable.folios.alertas.to.AlertaFolioTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface AlertaFolioDAO extends GenericDAO<AlertaFolioTO>{
	
	@Override
	public AlertaFolioTO getById(Integer idAlerta, DBSessionTO session);
	
	/**
	 * Looks up an alert by the folio it belongs to rather than by its own id.
	 */
	public AlertaFolioTO getSerieAlertaByIdFolio(Integer idFolio, DBSessionTO session);
	
	@Override
	public ResultadoWS update(AlertaFolioTO alertaFolio, DBSessionTO session);	
	
	@Override
	public ArrayList<AlertaFolioTO> getByEntity(AlertaFolioTO alertaFolio, DBSessionTO session);		
	
}
