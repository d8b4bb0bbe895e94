/*
 * Checks every concepto's Cantidad against PATRON_CANTIDAD_ADUANA when a foreign-trade complement
 * is present and none of its mercancías carries CantidadAduana. The mercancías are first scanned
 * for any CantidadAduana, and only if none is found are the conceptos tested. The zero-based
 * positions of failing conceptos are gathered into one list, which is appended to a single CCE201
 * text. A non-empty MSG turns the result from 1 into 0.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comprobante.concepto;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.validators.PatternValidator;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionComprobanteConceptoCantidad extends AbstractValidacion implements IValidacion {

	private final StringBuilder FAIL = new StringBuilder("Comprobante.Conceptos.Concepto.Cantidad")
			.append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder(
			"Comprobante.Conceptos.Concepto.Cantidad").append(" válido: ");
	private final StringBuilder MSG = new StringBuilder("");

	/**
	 * Up to 14 digits, then optionally one character followed by one to three digits; it is tested
	 * against the plain text of Cantidad.
	 */
	private final String PATRON_CANTIDAD_ADUANA = "[0-9]{1,14}(.([0-9]{1,3}))?";

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session,
			HashMap<String, Object> input) {

		ResultadoWS resultado = new ResultadoWS();
		this.MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(this.SUCCESS.toString());

		comprobante = (Comprobante) input.get("comprobante");
		
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");

		if (complemento != null) {

			StringBuilder CCE201 = new StringBuilder("")
					.append("el atributo ")
					.append("Comprobante.Conceptos.Concepto.Cantidad")
					.append(" no cumple con el patrón ")
					.append(this.PATRON_CANTIDAD_ADUANA)
					.append(" requerido cuando no se registra el atributo ")
					.append("CE.Mercancias.Mercancia.CantidadAduana")
					.append(" en los conceptos: ");

			StringBuilder conceptosCCE201 = new StringBuilder("");
			
			// One mercancía with CantidadAduana is enough to exempt all conceptos, so the loop
			// breaks at the first one found.
			boolean cantidadAduanaRegistrado = false;

			if (complemento != null && complemento.getMercancias() != null
					&& complemento.getMercancias().getMercancia() != null
					&& complemento.getMercancias().getMercancia().size() > 0) {

				for (ComercioExterior.Mercancias.Mercancia mercancia : complemento
						.getMercancias().getMercancia()) {

					if (mercancia.getCantidadAduana() != null) {

						cantidadAduanaRegistrado = true;
						break;

					}

				}

			}

			if (comprobante.getConceptos() != null
					&& comprobante.getConceptos().getConcepto() != null
					&& comprobante.getConceptos().getConcepto().size() > 0
					&& !cantidadAduanaRegistrado) {

				for (Comprobante.Conceptos.Concepto concepto : comprobante
						.getConceptos().getConcepto()) {

					// toPlainString keeps the text free of exponent form, so a Cantidad of 1E+3 is
					// tested as "1000" rather than "1E+3".
					if (!PatternValidator.validatePattern(concepto.getCantidad().toPlainString(), this.PATRON_CANTIDAD_ADUANA)) {

						// indexOf yields the zero-based position of the first equal element in the
						// list, and that position goes into the text, e.g. positions 0 and 2 when
						// the first and third conceptos fail.
						conceptosCCE201.append(
								this.coma(conceptosCCE201)).append(
								comprobante.getConceptos().getConcepto()
										.indexOf(concepto));

					}

				}

			}

			if (conceptosCCE201.length() > 0) {

				CCE201.append(conceptosCCE201);
				this.MSG.append(this.coma(this.MSG)).append(CCE201);

			}

		}

		if (this.MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(this.FAIL).append(this.MSG).toString());
		}

		return resultado;

	}

}
