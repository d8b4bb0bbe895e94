/*
 * Picks the generator for a folio type: the manual type and both numeric automatic types get the
 * numeric generator, while the two alphanumeric automatic types get the alphanumeric one.
 */
package com.obvivia.facturable.contabilidad.foliosPoliza;

import com.obvivia.facturable.contabilidad.enums.FolioPolizaTipo;

public class GeneraFolioPolizaFactory {

	public IGeneraFolioPoliza getGenerador(FolioPolizaTipo folioTipo){
		IGeneraFolioPoliza generador = null;
		
		if (folioTipo == FolioPolizaTipo.MANUAL) {
			generador = new GeneraFolioNumericoPoliza();
		}else if (folioTipo == FolioPolizaTipo.AUTOMATICO_NUMERICO_ANUAL) {
			generador = new GeneraFolioNumericoPoliza();
		}else if (folioTipo == FolioPolizaTipo.AUTOMATICO_NUMERICO_MENSUAL) {
			generador = new GeneraFolioNumericoPoliza();
		} else if (folioTipo == FolioPolizaTipo.AUTOMATICO_ALFA_ANUAL) {
			generador = new GeneraFolioAlfanumericoPoliza(); 
		}else if (folioTipo == FolioPolizaTipo.AUTOMATICO_ALFA_MEN) {
			generador = new GeneraFolioAlfanumericoPoliza();
		}
		
		
		// Any other type, including null, leaves the generator null, so callers must check the
		// result before using it.
		return generador;
	}
	
}
