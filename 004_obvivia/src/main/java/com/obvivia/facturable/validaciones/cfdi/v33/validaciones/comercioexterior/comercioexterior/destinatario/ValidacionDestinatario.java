/*
 * Rejects a foreign-trade complement that lists more than one Destinatario when the comprobante,
 * read from input under "comprobante", is version 3.3 and of type T. A single rule fills MSG. If
 * it fired, the result becomes 0 with FAIL plus that phrase; otherwise it stays 1 with the success
 * text.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.destinatario;

import com.obvivia.facturable.comprobantes.cfdi.v33.CTipoDeComprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

/**
 * <b>Nodo:</b> <code>CE.Destinatario</code></br>
 *
 * </br>
 *
 * <table cellpadding="2" cellspacing="2" border="1">
 * <thead><tr><th>Criterio</th><th>Código de Error</th><th>Descripción</th></tr></thead>
 * <tbody>
 * <tr><td>sólo debe existir un destinatario cuando el atributo <code>Comprobante.TipoDeComprobante</code> es <code>"T"</code></td></div>
 * </tbody>
 * </table>
 */
public class ValidacionDestinatario extends AbstractValidacion implements IValidacion {
	
	private final StringBuilder FAIL = new StringBuilder("Nodo ").append("CE.Destinatario").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder().append("Nodo ").append("CE.Destinatario").append(" válido");
	private final StringBuilder MSG = new StringBuilder("");
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		// MSG is shared by every call on this instance, so it is emptied before use.
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		
		// The comprobante parameter is overwritten by the entry in input, so the version and type
		// checked below come from the map.
		comprobante = (Comprobante) input.get("comprobante");
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		
		// All five conditions must hold to report a failure, so one destinatario or none passes,
		// as do comprobantes of other versions or types.
		if(complemento != null
				&& "3.3".equals(comprobante.getVersion())
				&& CTipoDeComprobante.T == comprobante.getTipoDeComprobante()
				&& complemento.getDestinatario() != null
				&& complemento.getDestinatario().size() > 1) {
			MSG.append(coma(MSG)).append("sólo debe existir un destinatario cuando el atributo ")
			.append("Comprobante.TipoDeComprobante")
			.append(" es ").append(CTipoDeComprobante.T.value());
		}
		
		if(MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		
		return resultado;
	}
}
