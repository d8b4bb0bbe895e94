/*
 * Requires, for a version 3.3 comprobante with a ComercioExterior complement, that the emitter
 * address country be Mexico. No catalog lookup is involved. A missing country or another version
 * passes, and any other country fails.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior.emisor.domicilio;

import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionEmisorDomicilioPais extends AbstractValidacion
		implements IValidacion {

	private final StringBuilder FAIL = new StringBuilder("CE.Emisor.Domicilio.Pais").append(" inválido: ");
	
	private final StringBuilder SUCCESS = new StringBuilder("CE.Emisor.Domicilio.Pais").append(" válido: ");
	
	private final StringBuilder MSG = new StringBuilder("");

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session,
			HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(this.SUCCESS.toString());
		// The version is read from the map's 'comprobante' entry, which replaces the parameter.
		// That entry must be present whenever 'complemento' is.
		comprobante = (Comprobante) input.get("comprobante");
		ComercioExterior complemento = (ComercioExterior) input
				.get("complemento");
		
		// The country is compared with ==, which matches only the CPais.MEX instance itself. A
		// null country is excluded earlier in the condition, so it passes.
		if(complemento != null
				&& "3.3".equals(comprobante.getVersion())
				&& complemento.getEmisor() != null
				&& complemento.getEmisor().getDomicilio() != null
				&& complemento.getEmisor().getDomicilio().getPais() != null
				&& complemento.getEmisor().getDomicilio().getPais() != CPais.MEX) {
			// The country constant itself is appended, so its toString text appears, while the
			// expected key uses value().
			MSG
			.append(coma(MSG))
			.append("el atributo (")
			.append(complemento.getEmisor().getDomicilio().getPais())
			.append(") ")
			.append("CE.Emisor.Domicilio.Pais")
			.append(" debe tener la clave ")
			.append(CPais.MEX.value())
			.append(" si la versión (")
			.append(comprobante.getVersion())
			.append(") es ")
			.append("3.3");
		}
		
		// Valida Mensaje final
		if (MSG.length() > 0) {
			// Result 0 with the FAIL prefix. Without a finding, the call returns result 1 and
			// SUCCESS.
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(this.FAIL).append(MSG).toString());
		}
		return resultado;
	}
}
