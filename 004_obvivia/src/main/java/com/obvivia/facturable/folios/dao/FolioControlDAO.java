/*
 * Declares persistence of folio control rows, which hold a folio's counter per restart period.
 */
package com.obvivia.facturable.folios.dao;

import com.obvivia.facturable.folios.to.FolioControlTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface FolioControlDAO {

	public ArrayList<FolioControlTO> getFolioControlByIdFolio(FolioControlTO folioControlTO, DBSessionTO session);
	
	/**
	 * GeneradorSerieAbstract, calling the same-named business method, treats null as no row, an
	 * insert resultado of 0 as failure, and getValor as the new row id.
	 */
	public FolioControlTO getFolioControlByFolio(FolioControlTO folioControlTO, DBSessionTO session);

	public ResultadoWS insertFolioControl(FolioControlTO folioControlTO, DBSessionTO session);

	public ResultadoWS updateFolioControl(FolioControlTO folioControlTO, DBSessionTO session);
}
