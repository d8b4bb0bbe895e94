/*
 * Checks the ValorUnitario of each concepto of a CFDI 3.3 comprobante that carries a comercio
 * exterior complemento. It returns resultado 1 with the success text, or 0 with the failure prefix
 * and the failed rules. Reading comprobante, complemento and session from the input map, it runs
 * rule CCE203_1, a pattern test through validatePattern, and rule CCE203_2, a decimal count
 * against the comprobante's currency through validarPresicionMonto. Both rules run only when no
 * mercancia has CantidadAduana and the comprobante has a Moneda.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comprobante.concepto;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.empresa.bl.MonedaBL;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionComprobanteConceptoValorUnitario extends AbstractValidacion implements IValidacion {
	
	private final StringBuilder FAIL = new StringBuilder("Comprobante.Conceptos.Concepto.Unidad")
			.append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder("Comprobante.Conceptos.Concepto.Unidad")
			.append(" válido: ");
	private final StringBuilder MSG = new StringBuilder("");
	/**
	 * Up to 16 digits, optionally followed by one character and 1 to 4 digits; the same text is
	 * also written into the CCE203_1 message.
	 */
	private final String PATRON_VALOR_UNITARIO = "[0-9]{1,16}(.([0-9]{1,4}))?";
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		// The parameters are overwritten from the input map, so the comprobante and session passed
		// in are not used.
		comprobante = (Comprobante)input.get("comprobante");
		ComercioExterior complemento = (ComercioExterior)input.get("complemento");
		session = (DBSessionTO)input.get("session");
		
		if(complemento != null) {
			StringBuilder CCE203_1 = new StringBuilder("")
					.append("el atributo ")
					.append("Comprobante.Conceptos.Concepto.ValorUnitario")
					.append(" no cumple con el patrón ")
					.append(PATRON_VALOR_UNITARIO)
					.append(" cuando no se registra el atributo")
					.append("Comprobante.Conceptos.Concepto.ValorUnitario")
					.append(" para los conceptos: ");
			StringBuilder conceptosCCE203_1 = new StringBuilder("");
			StringBuilder CCE203_2 = new StringBuilder("")
					.append("el atributo ")
					.append("Comprobante.Conceptos.Concepto.ValorUnitario")
					.append(" no tiene la cantidad de decimales de la moneda del comprobante para los conceptos: ");
			StringBuilder conceptosCCE203_2 = new StringBuilder("");
			
			boolean cantidadAduanaRegistrado = false;
			if(complemento.getMercancias() != null && complemento.getMercancias().getMercancia() != null && complemento.getMercancias().getMercancia().size() > 0) {
				for(ComercioExterior.Mercancias.Mercancia mercancia: complemento.getMercancias().getMercancia()) {
					// The break stops at the first mercancia with CantidadAduana; one such
					// mercancia is enough to skip both rules.
					if(mercancia.getCantidadAduana() != null) {
						cantidadAduanaRegistrado = true;
						break;
					}
				}
			}
			if(comprobante.getConceptos() != null && comprobante.getConceptos().getConcepto() != null && comprobante.getConceptos().getConcepto().size() > 0 && cantidadAduanaRegistrado == false && comprobante.getMoneda() != null) {
				MonedaBL monedaBl = new MonedaBLImp();
				// The currency is fetched once by the code of the comprobante's Moneda, and its
				// decimal count is used for every concepto.
				MonedaTO moneda = monedaBl.getMonedaByCodigo(comprobante.getMoneda().value(), session);
				for(Comprobante.Conceptos.Concepto concepto: comprobante.getConceptos().getConcepto()) {
					// Conceptos without ValorUnitario are not checked; toPlainString writes the
					// value without exponent notation, so 1E+3 becomes 1000.
					if(concepto.getValorUnitario() != null) {
						if(validatePattern(concepto.getValorUnitario().toPlainString(), PATRON_VALOR_UNITARIO)) {
							conceptosCCE203_1.append(coma(conceptosCCE203_1)).append(comprobante.getConceptos().getConcepto().indexOf(concepto));
						}
						if(!validarPresicionMonto(concepto.getValorUnitario(), moneda.getDecimales())) {
							conceptosCCE203_2.append(coma(conceptosCCE203_2)).append(comprobante.getConceptos().getConcepto().indexOf(concepto));
						}
					}
				}
			}
			
			// Positions are zero-based indexes from indexOf joined with coma, and the CCE203_1
			// text precedes the CCE203_2 text in MSG.
			if(conceptosCCE203_1.length() > 0) {
				CCE203_1.append(conceptosCCE203_1);
				MSG.append(coma(MSG)).append(CCE203_1);
			}
					
			if(conceptosCCE203_2.length() > 0) {
				CCE203_2.append(conceptosCCE203_2);
				MSG.append(coma(MSG)).append(CCE203_2);
			}
			
		}
		if(MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		return resultado;
	}
}
