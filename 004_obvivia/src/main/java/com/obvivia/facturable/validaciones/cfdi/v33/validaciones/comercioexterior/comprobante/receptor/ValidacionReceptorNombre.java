/*
 * Checks that the receptor of the comprobante taken from the input map has a non-empty Nombre. It
 * returns a ResultadoWS with 1 and the success text, or with 0 and the failure text; a non-empty
 * MSG after the check is what switches the result to 0.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comprobante.receptor;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionReceptorNombre extends AbstractValidacion implements IValidacion {
	private final StringBuilder FAIL = new StringBuilder("Comprobante.Receptor.Nombre").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder("Comprobante.Receptor.Nombre").append(" válido: ");
	/**
	 * MSG is an instance field, cleared at the start of each validar call.
	 */
	private final StringBuilder MSG = new StringBuilder("");

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		// The comprobante argument is replaced by the map's "comprobante" entry, so the map, not
		// the parameter, decides what gets checked.
		comprobante = (Comprobante) input.get("comprobante");

		// With no receptor at all the check is skipped and the result stays 1.
		if(comprobante.getReceptor() != null) {
			if(comprobante.getReceptor().getNombre() == null || comprobante.getReceptor().getNombre().isEmpty()) {
				MSG.append(coma(MSG))
				.append(" el atributo ")
				.append("Comprobante.Receptor.Nombre")
				.append(" se debe registrar");
			}
		}

		if (MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		return resultado;
	}

}
