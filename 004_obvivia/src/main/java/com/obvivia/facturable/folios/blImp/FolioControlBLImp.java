/*
 * Thin business layer over the folio control DAO. Each method builds a new FolioControlDAOImp and
 * returns its result unchanged, so lookups and writes add no checks or state of their own.
 */
package com.obvivia.facturable.folios.blImp;

import com.obvivia.facturable.folios.bl.FolioControlBL;
import com.obvivia.facturable.folios.dao.FolioControlDAO;
import com.obvivia.facturable.folios.daoImp.FolioControlDAOImp;
import com.obvivia.facturable.folios.to.FolioControlTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class FolioControlBLImp implements FolioControlBL {

	@Override
	public ArrayList<FolioControlTO> getFolioControlByIdFolio(FolioControlTO folioControl, DBSessionTO session) {
		FolioControlDAO folioControlDAO = new FolioControlDAOImp();
		return folioControlDAO.getFolioControlByIdFolio(folioControl, session);
	}
	@Override
	public FolioControlTO getFolioControlByFolio(FolioControlTO folioControl, DBSessionTO session) {
		FolioControlDAO folioControlDAO = new FolioControlDAOImp();
		// FolioBLImp.updateFolio treats a null return as no control row for that folio and then
		// skips the control update.
		return folioControlDAO.getFolioControlByFolio(folioControl, session);
	}
	@Override
	public ResultadoWS insertFolioControl(FolioControlTO folioControl, DBSessionTO session) {
		FolioControlDAO folioControlDAO = new FolioControlDAOImp();
		// FolioBLImp.insertFolio checks only the resultado of this call; a 0 makes the whole
		// insert report failure.
		return folioControlDAO.insertFolioControl(folioControl, session);
	}
	@Override
	public ResultadoWS updateFolioControl(FolioControlTO folioControl, DBSessionTO session) {
		FolioControlDAO folioControlDAO = new FolioControlDAOImp();
		return folioControlDAO.updateFolioControl(folioControl, session);
	}
}
