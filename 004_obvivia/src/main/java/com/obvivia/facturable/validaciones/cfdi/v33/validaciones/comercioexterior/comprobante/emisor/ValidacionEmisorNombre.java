/*
 * Requires Comprobante.Emisor.Nombre to be present and non-empty. It reads the comprobante from
 * the input map's "comprobante" entry and returns resultado 1 with the success text, or 0 with the
 * failure prefix and the reason.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comprobante.emisor;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionEmisorNombre extends AbstractValidacion implements IValidacion {
	
	private final StringBuilder FAIL = new StringBuilder("Comprobante.Emisor.Nombre")
			.append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder("Comprobante.Emisor.Nombre")
			.append(" válido: ");
	/**
	 * MSG is cleared at the start of each validar call.
	 */
	private final StringBuilder MSG = new StringBuilder("");
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		comprobante = (Comprobante)input.get("comprobante");
		
		// With no Emisor the check is skipped and the result stays successful.
		if(comprobante.getEmisor() != null) {
			if(comprobante.getEmisor().getNombre() == null || comprobante.getEmisor().getNombre().isEmpty()) {
				resultado.setResultado(0);
				// This is the only reason MSG can receive, so the block below sets resultado 0
				// again and replaces the message with the failure prefix plus this text.
				MSG.append(coma(MSG)).append(" el atributo ")
						.append("Comprobante.Emisor.Nombre")
						.append(" se debe registrar");
			}	
		}
		if(MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		return resultado;
	}
}
