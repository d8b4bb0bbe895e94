/*
 * In debug mode, swaps the issuer or receiver RFC and business name on an invoice for fixed test
 * values that depend on the stamping provider. The public methods choose which set of constants to
 * pass and delegate to two private helpers. Under FEL2 the helpers choose between the individual
 * and the legal-entity value by testing the RFC with RFCUtil.isPersonaFisica. Under FACTURE_HOY
 * they use a single value whatever the RFC. With any other provider, or with DEBUG off, the input
 * comes back unchanged.
 */
package com.obvivia.facturable.comprobantesFiscales.utilities;

import com.obvivia.facturable.comprobantesFiscales.enums.timbrado.TipoTimbrado;
import com.obvivia.facturable.toolkit.config.FacturableProperties;

public class AmbienteUtil {
	/**
	 * Package-private constants; the FEL issuer and receiver values are the same strings, so under
	 * FEL2 both sides get identical test data.
	 */
	static final String RFC_EMISOR_PERSONA_FISICA_FEL = "TEST010203001";
	static final String RFC_EMISOR_PERSONA_MORAL_FEL = "TES030201001";
	static final String RFC_RECEPTOR_PERSONA_FISICA_FEL = "TEST010203001";
	static final String RFC_RECEPTOR_PERSONA_MORAL_FEL = "TES030201001";
	static final String RFC_RECEPTOR_FHOY = "ATD050602FX7";
	static final String RFC_EMISOR_FHOY = "EWE1709045U0";
	static final String RAZON_EMISOR_FHOY = "ESCUELA WILSON ESQUIVEL S DE CV";
	static final String RAZON_RECEPTOR_FHOY = "AUTO TRANSPORTES DEPOTMEX SA DE CV";
	static final String RAZON_EMISOR_MORAL_FEL = "Compuhipermegared";
	static final String RAZON_RECEPTOR_MORAL_FEL = "Compuhipermegared";
	static final String RAZON_EMISOR_FISICA_FEL = "Pablo Neruda Perez";
	static final String RAZON_RECEPTOR_FISICA_FEL = "Pablo Neruda Perez";
	/**
	 * Used only by the payroll receiver method, and only under FACTURE_HOY; under FEL2 payroll
	 * receivers get the ordinary receiver constants.
	 */
	static final String RFC_RECEPTOR_NOMINA_FHOY = "AAAA010101AAA";
	
	public static String sustituyeRfcEmisorSiEsPruebasSegunPac(TipoTimbrado pacFacturacion, String rfcEmisor) {
		return sustituyeRFC(pacFacturacion, rfcEmisor, RFC_EMISOR_PERSONA_MORAL_FEL,
				RFC_EMISOR_PERSONA_FISICA_FEL, RFC_EMISOR_FHOY);
	}

	public static String sustituyeRfcReceptorSiEsPruebasSegunPac(TipoTimbrado pacFacturacion, String rfcReceptor) {
		return sustituyeRFC(pacFacturacion, rfcReceptor, RFC_RECEPTOR_PERSONA_MORAL_FEL,
				RFC_RECEPTOR_PERSONA_FISICA_FEL, RFC_RECEPTOR_FHOY);
	}

	/**
	 * The RFC argument is what decides individual or legal entity under FEL2, and the name
	 * argument is what comes back when no substitution applies, even though both parameters are
	 * named for the receiver.
	 */
	public static String sustituyeRazonSocialEmisorSiEsPruebasSegunPac(TipoTimbrado pacFacturacion, String rfcReceptor,
			String razonSocialReceptor) {
		return sustituyeRazonSocial(pacFacturacion, rfcReceptor, razonSocialReceptor, RAZON_EMISOR_MORAL_FEL,
				RAZON_EMISOR_FISICA_FEL, RAZON_EMISOR_FHOY);
	}

	public static String sustituyeRazonSocialReceptorSiEsPruebasSegunPac(TipoTimbrado pacFacturacion,
			String rfcReceptor, String razonSocialReceptor) {
		return sustituyeRazonSocial(pacFacturacion, rfcReceptor, razonSocialReceptor, RAZON_RECEPTOR_MORAL_FEL,
				RAZON_RECEPTOR_FISICA_FEL, RAZON_RECEPTOR_FHOY);
	}

	/**
	 * Gives the same FEL2 results as the plain receiver method and differs only in the FACTURE_HOY
	 * value.
	 */
	public static String sustituyeRfcReceptorNominaSiEsPruebasSegunPac(TipoTimbrado pacFacturacion,
			String rfcReceptor) {
		return sustituyeRFC(pacFacturacion, rfcReceptor, RFC_RECEPTOR_PERSONA_MORAL_FEL,
				RFC_RECEPTOR_PERSONA_FISICA_FEL, RFC_RECEPTOR_NOMINA_FHOY);
	}

	// Only in debug mode: replaces the RFC with the test RFC accepted by the given PAC
	private static String sustituyeRFC(TipoTimbrado pacFacturacion, String rfc, String rfcPMFel, String rfcPFFel,
			String rfcFhoy) {
		if (FacturableProperties.INSTANCE.DEBUG) {
			// A null pacFacturacion matches neither branch and falls through to return the input
			// RFC. Example: with DEBUG on, FEL2 and an individual's RFC, the receiver method
			// returns RFC_RECEPTOR_PERSONA_FISICA_FEL.
			if (TipoTimbrado.FEL2 == pacFacturacion) {
				if (RFCUtil.isPersonaFisica(rfc)) {
					return rfcPFFel;
				} else {
					return rfcPMFel;
				}
			} else if (TipoTimbrado.FACTURE_HOY == pacFacturacion) {
				// The RFC passed in is not inspected on this branch, so the same value replaces
				// individual and legal-entity RFCs alike.
				return rfcFhoy;
			}
		}
		return rfc;
	}

	// Only in debug mode: replaces the business name with the test one accepted by the given PAC
	private static String sustituyeRazonSocial(TipoTimbrado pacFacturacion, String rfc, String razonSocial,
			String rsPMFel, String rsPFFel, String rsFhoy) {
		if (FacturableProperties.INSTANCE.DEBUG) {
			if (TipoTimbrado.FEL2 == pacFacturacion) {
				// The choice depends on the RFC, not on the name being replaced, so the RFC passed
				// must belong to the same party as the name.
				if (RFCUtil.isPersonaFisica(rfc)) {
					return rsPFFel;
				} else {
					return rsPMFel;
				}
			} else if (TipoTimbrado.FACTURE_HOY == pacFacturacion) {
				return rsFhoy;
			}
		}
		// Reached when DEBUG is off or the provider is neither FEL2 nor FACTURE_HOY; the original
		// name is returned as is, null included.
		return razonSocial;
	}
}
