/*
 * Checks that every concepto of the comprobante taken from input under "comprobante" has a
 * non-empty NoIdentificacion, with no condition on a foreign-trade complement. Positions of
 * conceptos lacking it are joined into one CCE197 text. If any exist, the result changes from 1
 * with the SUCCESS text to 0 with FAIL followed by that text.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comprobante.concepto;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionComprobanteConceptoNoIdentificacion extends AbstractValidacion implements IValidacion {

	private final StringBuilder FAIL = new StringBuilder("Comprobante.Conceptos.Concepto.NoIdentificacion")
			.append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder(
			"Comprobante.Conceptos.Concepto.NoIdentificacion").append(" válido: ");
	private final StringBuilder MSG = new StringBuilder("");

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session,
			HashMap<String, Object> input) {

		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(this.SUCCESS.toString());
		this.MSG.setLength(0);

		comprobante = (Comprobante) input.get("comprobante");

		StringBuilder CCE197 = new StringBuilder("")
				.append(" el atributo ")
				.append("Comprobante.Conceptos.Concepto.NoIdentificacion")
				.append(" se debe registrar en el concepto para los conceptos: ");

		StringBuilder conceptosCCE197 = new StringBuilder("");

		// A null or empty concepto list records nothing and leaves the success result.
		if (comprobante.getConceptos() != null
				&& comprobante.getConceptos().getConcepto() != null
				&& comprobante.getConceptos().getConcepto().size() > 0) {

			for (Comprobante.Conceptos.Concepto concepto : comprobante
					.getConceptos().getConcepto()) {

				// Null and empty strings are treated alike as missing. A NoIdentificacion made
				// only of spaces passes, since isEmpty is false for it.
				if (concepto.getNoIdentificacion() == null
						|| concepto.getNoIdentificacion().isEmpty()) {

					// indexOf gives the zero-based position of the first equal element, so the
					// first concepto is reported as 0.
					conceptosCCE197.append(this.coma(conceptosCCE197)).append(
							comprobante.getConceptos().getConcepto().indexOf(
									concepto));

				}

			}

		}

		if (conceptosCCE197.length() > 0) {

			CCE197.append(conceptosCCE197);
			this.MSG.append(this.coma(this.MSG)).append(CCE197);

		}

		// MSG is a field, cleared at the start of each call, so only this call's failures count.
		if (this.MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(this.FAIL).append(this.MSG).toString());
		}

		return resultado;

	}

}
