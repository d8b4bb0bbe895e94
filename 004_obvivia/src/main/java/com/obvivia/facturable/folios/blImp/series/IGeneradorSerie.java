/*
 * Common contract for series generators: read the control row, consume a new folio, or preview the
 * next one without consuming it.
 */
package com.obvivia.facturable.folios.blImp.series;

import com.obvivia.facturable.folios.to.FolioControlTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

public interface IGeneradorSerie {
	public FolioControlTO obtieneFolioControl(DBSessionTO session);
	public String generaFolioNuevo(String folioCapturado, DBSessionTO session);
	public String verFolioNuevo(String folioCapturado, DBSessionTO session);
}
