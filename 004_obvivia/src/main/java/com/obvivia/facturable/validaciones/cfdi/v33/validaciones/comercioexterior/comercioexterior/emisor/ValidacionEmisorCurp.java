/*
 * Checks the CURP of the ComercioExterior emisor against the kind of RFC on the comprobante
 * emisor, as classified by RFCUtil. A moral-person RFC must come with no CURP, and a
 * physical-person RFC must come with a non-empty one. A breach adds one message to MSG, and a
 * non-empty MSG turns the result from code 1 into code 0 with the FAIL prefix.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.emisor;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionEmisorCurp extends AbstractValidacion implements IValidacion {
	private final StringBuilder FAIL = new StringBuilder("CE.Emisor.Domicilio").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder("CE.Emisor.Domicilio").append(" válido: ");
	private final StringBuilder MSG = new StringBuilder("");

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		// The argument is replaced by the comprobante in the input map, which must be present
		// because its emisor is read without a null check.
		comprobante = (Comprobante) input.get("comprobante");
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		if (complemento != null) {
			// Without an emisor or an RFC on the comprobante, no rule applies and the result stays
			// valid.
			if (comprobante.getEmisor() != null) {
				if (comprobante.getEmisor().getRfc() != null) {
					// A missing complemento.getEmisor() counts as an absent CURP in both
					// branches. An RFC that is neither moral nor física adds no message.
					if (RFCUtil.isPersonaMoral(comprobante.getEmisor().getRfc())) {
						if (complemento.getEmisor() != null && complemento.getEmisor().getCurp() != null && !complemento.getEmisor().getCurp().isEmpty()) {
							// The message quotes both the offending CURP and the RFC.
							MSG.append(coma(MSG)).append(" el atributo (").append(complemento.getEmisor().getCurp())
									.append("").append("CE.Emisor.Curp")
									.append(" no se debe registrar si el atributo (")
									.append(comprobante.getEmisor().getRfc()).append(") ")
									.append("Comprobante.Emisor.Rfc").append(" es de longitud 12");
						}
					} else if (RFCUtil.isPersonaFisica(comprobante.getEmisor().getRfc())) {
						if (complemento.getEmisor() == null || complemento.getEmisor().getCurp() == null
								|| complemento.getEmisor().getCurp().isEmpty()) {
							MSG.append(coma(MSG)).append(" el atributo ").append("CE.Emisor.Curp")
									.append(" se debe registrar si el atributo (")
									.append(comprobante.getEmisor().getRfc()).append(") ")
									.append("Comprobante.Emisor.Rfc").append(") es de longitud 13");
						}
					}
				}
			}
		}

		if (MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		return resultado;
	}
}
