/*
 * Checks that the ClaveDePedimento attribute of the ComercioExterior complement, read from the
 * input map under "complemento", is present when TipoOperacion equals XTipoOperacion.TO_2. The
 * result starts as success (1). It switches to failure (0), with the FAIL prefix plus the rule
 * text, when the buffer holds anything.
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

public class ValidacionClaveDePedimento extends AbstractValidacion implements IValidacion {

	private final StringBuilder FAIL = new StringBuilder("Atributo ").append("CE.ClaveDePedimento").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder().append("Atributo ").append("CE.ClaveDePedimento").append(" válido");
	private final StringBuilder MSG = new StringBuilder("");

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		// The buffer is a field that lives across calls on this instance, so it is emptied first
		// to keep an earlier call's text out of this result.
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		// A missing complement or TipoOperacion skips the rule and the call passes. Any
		// TipoOperacion other than TO_2 also passes.
		if (complemento != null && complemento.getTipoOperacion() != null
				&& XTipoOperacion.TO_2.value().equals(complemento.getTipoOperacion()) && complemento.getClaveDePedimento() == null) {
			MSG.append(coma(MSG)).append("debe registrarse cuando el atributo ").append("CE.TipoOperacion")
					.append(" es ").append(XTipoOperacion.TO_2.value());
		}
		if (MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		return resultado;
	}
	
}
