/*
 * Contract for folio control rows, which hold a folio's serie, current number and date fields.
 * FolioBLImp inserts one when a folio is created and updates its serie when the folio changes.
 */
package com.obvivia.facturable.folios.bl;

import com.obvivia.facturable.folios.to.FolioControlTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface FolioControlBL {

	public ArrayList<FolioControlTO> getFolioControlByIdFolio(FolioControlTO folioControl, DBSessionTO session);
	public FolioControlTO getFolioControlByFolio(FolioControlTO folioControl, DBSessionTO session);

	public ResultadoWS insertFolioControl(FolioControlTO folioControl, DBSessionTO session);
	public ResultadoWS updateFolioControl(FolioControlTO folioControl, DBSessionTO session);
}
