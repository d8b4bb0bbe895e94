/*
 * Checks the CertificadoOrigen attribute of the ComercioExterior complement, which is read from
 * the input map under "complemento". It returns a ResultadoWS holding 1 and the SUCCESS text, or 0
 * and the FAIL prefix followed by each broken rule. Two rules are checked in turn. First, the
 * certificate must be present when TipoOperacion equals XTipoOperacion.TO_2. Second, it must not
 * be 0 while NumCertificadoOrigen is filled. The rules cannot both fire, because the first needs
 * the certificate null and the second needs it set.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.XTipoOperacion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionCertificadoOrigen extends AbstractValidacion implements IValidacion {
	
	private final StringBuilder FAIL = new StringBuilder("Atributo ").append("CE.CertificadoOrigen").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder().append("Atributo ").append("CE.CertificadoOrigen").append(" válido");
	private final StringBuilder MSG = new StringBuilder("");

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		// This local buffer collects the rule texts for this call and starts empty each time.
		final StringBuilder MSG = new StringBuilder("");
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		if (complemento != null) {
			if (complemento.getTipoOperacion() != null && !complemento.getTipoOperacion().isEmpty()
					&& XTipoOperacion.TO_2.value().equals(complemento.getTipoOperacion()) && complemento.getCertificadoOrigen() == null) {
				MSG.append(coma(MSG)).append("debe registrarse cuando el atributo ").append("CE.TipoOperacion")
						.append(" es ").append(XTipoOperacion.TO_2.value());
			}
			// Example: CertificadoOrigen 0 with NumCertificadoOrigen "A1" fails, while
			// CertificadoOrigen 1 with the same number passes.
			if (complemento.getCertificadoOrigen() != null && complemento.getCertificadoOrigen().intValue() == 0 &&
					complemento.getNumCertificadoOrigen() != null && !complemento.getNumCertificadoOrigen().isEmpty()) {
				MSG.append(coma(MSG)).append("no se debe registrar si el atributo ").append("CE.NumCertificadoOrigen")
						.append("cuando el atributo ").append("CE.CertificadoOrigen").append(" es 0");
			}
		}
		// A non-empty buffer means at least one rule fired. A null complement leaves it empty, so
		// the call passes.
		if (MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		return resultado;
	}
	
}
