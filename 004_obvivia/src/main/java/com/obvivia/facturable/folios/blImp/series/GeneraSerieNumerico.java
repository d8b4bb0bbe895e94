/*
 * Builds numeric folio strings by appending the raw sequence number to the series prefix, with no
 * mask applied; folioCapturado is ignored.
 */
package com.obvivia.facturable.folios.blImp.series;

import com.obvivia.facturable.folios.to.FolioControlTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

public class GeneraSerieNumerico extends GeneradorSerieAbstract implements IGeneradorSerie {
	private final FolioTO folio;
	
	public GeneraSerieNumerico(FolioTO folio) {
		this.folio = folio;
	}

	@Override
	public FolioControlTO obtieneFolioControl(DBSessionTO session) {
		return obtenerFolioControl(folio, session);
	}

	@Override
	public String generaFolioNuevo(String folioCapturado, DBSessionTO session) {
		// consumirFolio advances the stored counter, so each call yields a new number; with serie
		// "F" and number 12 the result is "F12".
		FolioTO folioActual = consumirFolio(folio.getidFolio(), session);
		return folioActual.getserie() + folioActual.getfolioActual();
	}

	@Override
	public String verFolioNuevo(String folioCapturado, DBSessionTO session) {
		FolioTO folioActual = verFolio(folio.getidFolio(), session);
		return folioActual.getserie() +  folioActual.getfolioActual();
	}

}
