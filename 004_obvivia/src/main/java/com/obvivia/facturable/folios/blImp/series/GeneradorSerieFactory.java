/*
 * Chooses the generator for a folio from its format id: ALFANUMERICO, MANUAL and NUMERICO each map
 * to their own class, and any other format leaves the result null.
 */
package com.obvivia.facturable.folios.blImp.series;

import com.obvivia.facturable.folios.enums.TipoFormatoSerie;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

public class GeneradorSerieFactory {
	
	public IGeneradorSerie getGenerador(FolioTO folio, DBSessionTO session) {
		IGeneradorSerie generador = null;
		// The checks are separate ifs, but one format value can match at most one of them.
		if(TipoFormatoSerie.fromInt(folio.getIdFormatoFolio()).equals(TipoFormatoSerie.ALFANUMERICO)) {
			generador = new GeneraSerieAlfanumerico(folio);
		}
		if(TipoFormatoSerie.fromInt(folio.getIdFormatoFolio()).equals(TipoFormatoSerie.MANUAL)) {
			generador = new GeneraSerieManual(folio);
		}
		if(TipoFormatoSerie.fromInt(folio.getIdFormatoFolio()).equals(TipoFormatoSerie.NUMERICO)) {
			generador = new GeneraSerieNumerico(folio);
		}
		return generador;
	}
}
