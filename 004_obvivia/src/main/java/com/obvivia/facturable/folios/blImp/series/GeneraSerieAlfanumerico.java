/*
 * Builds alphanumeric folio strings: the series prefix followed by the sequence number formatted
 * through the folio's mask by aplicarMascaraFolio. generaFolioNuevo consumes the next number,
 * while verFolioNuevo only reads it.
 */
package com.obvivia.facturable.folios.blImp.series;

import com.obvivia.facturable.folios.to.FolioControlTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

public class GeneraSerieAlfanumerico extends GeneradorSerieAbstract implements IGeneradorSerie {
	private final FolioTO folio;
	
	public GeneraSerieAlfanumerico(FolioTO folio) {
		this.folio = folio;
	}

	@Override
	public FolioControlTO obtieneFolioControl(DBSessionTO session) {
		return obtenerFolioControl(folio, session);
	}

	@Override
	public String generaFolioNuevo(String folioCapturado, DBSessionTO session) {
		// Series and number come from the freshly read folio, but the mask comes from the folio
		// given at construction; serie "A", number 7 and mask "0000" give "A0007".
		FolioTO folioActual = consumirFolio(folio.getidFolio(), session);
		return folioActual.getserie() + aplicarMascaraFolio(folio.getMascaraFolio(), folioActual.getfolioActual());
	}

	@Override
	public String verFolioNuevo(String folioCapturado, DBSessionTO session) {
		FolioTO folioActual = verFolio(folio.getidFolio(), session);
		return folioActual.getserie() + aplicarMascaraFolio(folio.getMascaraFolio(), folioActual.getfolioActual());
	}

}
