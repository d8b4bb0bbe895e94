/*
 * Returns a folio typed in by the user instead of drawing one from a sequence, so neither method
 * touches the stored counter and both behave the same.
 */
package com.obvivia.facturable.folios.blImp.series;

import com.obvivia.facturable.folios.enums.TipoFormatoSerie;
import com.obvivia.facturable.folios.to.FolioControlTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

public class GeneraSerieManual extends GeneradorSerieAbstract implements IGeneradorSerie {
	private final FolioTO folio;
	
	public GeneraSerieManual(FolioTO folio) {
		this.folio = folio;
	}

	@Override
	public FolioControlTO obtieneFolioControl(DBSessionTO session) {
		return obtenerFolioControl(folio, session);
	}

	@Override
	public String generaFolioNuevo(String folioCapturado, DBSessionTO session) {
		// When built by GeneradorSerieFactory the format is already MANUAL; a null or empty
		// capture yields null rather than a generated value.
		if(TipoFormatoSerie.MANUAL.equals(TipoFormatoSerie.fromInt(folio.getIdFormatoFolio()))) {
			if(folioCapturado != null && folioCapturado.length() > 0) {
				return folioCapturado;
			} else {
				return null;
			}
		}
		return null;
	}

	@Override
	public String verFolioNuevo(String folioCapturado, DBSessionTO session) {
		// Same rule as generaFolioNuevo, since previewing a typed folio consumes nothing.
		if(TipoFormatoSerie.MANUAL.equals(TipoFormatoSerie.fromInt(folio.getIdFormatoFolio()))) {
			if(folioCapturado != null && folioCapturado.length() > 0) {
				return folioCapturado;
			} else {
				return null;
			}
		}
		return null;
	}

}
