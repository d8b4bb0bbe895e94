/*
 * Lazily creates and caches one client per PAC interface in static fields, choosing a production
 * or test implementation by environment. Each getter builds its instance only while the field is
 * null, so the environment read on first use holds for the rest of the run. All three getters read
 * PAC_FEL_AMBIENTE, including the two FactureHoy ones.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.impl;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.impl.FEL.FelProduccion;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.impl.FEL.FelTest;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.impl.FHoy33.FhoyProduccion;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.impl.FHoy33.FhoyTest;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.IFEL33;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.IFactureHoy33;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.IFactureHoy40;
import com.obvivia.facturable.toolkit.config.FacturableProperties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimbradoAmbientesFactories {

	private static IFEL33 FEL_INSTANCE;
	private static IFactureHoy33 FHOY_INSTANCE;
	private static IFactureHoy40 FHOY40_INSTANCE;

	private static final Logger log = LoggerFactory.getLogger(TimbradoAmbientesFactories.class);

	public static IFEL33 getFELInstance() {
		if (FEL_INSTANCE == null) {

			// The property must parse as an int. Otherwise NumberFormatException propagates, the
			// field stays null, and the next call tries again.
			int ambiente = Integer.parseInt(FacturableProperties.INSTANCE.PAC_FEL_AMBIENTE);

			// Only the value 1 selects production; "0", "2" or any other integer selects the test
			// stub.
			if (ambiente == 1) {
				log.debug("Inicializando WS de produccion");
				FEL_INSTANCE = new FelProduccion();
			} else {
				log.debug("Inicializando WS de pruebas");
				FEL_INSTANCE = new FelTest();
			}
		}

		return FEL_INSTANCE;
	}

	public static IFactureHoy33 getFHOYInstance() {
		if (FHOY_INSTANCE == null) {

			// FactureHoy 3.3 reads the FEL environment setting, so this one property switches
			// every PAC client together.
			int ambiente = Integer.parseInt(FacturableProperties.INSTANCE.PAC_FEL_AMBIENTE);

			if (ambiente == 1) {
				log.debug("Inicializando WS de produccion v33");
				FHOY_INSTANCE = new FhoyProduccion();
			} else {
				log.debug("Inicializando WS de pruebas v33");
				FHOY_INSTANCE = new FhoyTest();
			}
		}

		return FHOY_INSTANCE;
	}

	public static IFactureHoy40 getFHOY40Instance() {
		if (FHOY40_INSTANCE == null) {

			int ambiente = Integer.parseInt(FacturableProperties.INSTANCE.PAC_FEL_AMBIENTE);

			if (ambiente == 1) {
				log.debug("Inicializando WS de produccion v4");
				// Fully qualified names are needed because the fhoy40 classes share simple names
				// with the imported FHoy33 ones.
				FHOY40_INSTANCE = new com.obvivia.facturable.comprobantes.cfdi.timbrado.impl.fhoy40.FhoyProduccion();
			} else {
				log.debug("Inicializando WS de pruebas v4");
				FHOY40_INSTANCE = new com.obvivia.facturable.comprobantes.cfdi.timbrado.impl.fhoy40.FhoyTest();
			}
		}

		return FHOY40_INSTANCE;
	}

}
