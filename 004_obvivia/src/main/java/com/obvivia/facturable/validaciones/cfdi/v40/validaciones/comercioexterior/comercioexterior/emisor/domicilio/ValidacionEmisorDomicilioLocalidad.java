/*
 * Checks, for a version 3.3 comprobante, that the emitter address locality in the ComercioExterior
 * complement is a locality key the catalog lists under the address's state. Any other version, or
 * a missing complement, emitter, address, locality or state, skips the lookup and leaves the
 * success result.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior.emisor.domicilio;

import com.obvivia.facturable.admin.blImp.LocalidadBLImp;
import com.obvivia.facturable.admin.to.LocalidadTO;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionEmisorDomicilioLocalidad extends AbstractValidacion implements IValidacion {
	
	private final StringBuilder FAIL = new StringBuilder("CE.Emisor.Domicilio.Localidad").append(" inválido: ");
	
	private final StringBuilder SUCCESS = new StringBuilder("CE.Emisor.Domicilio.Localidad").append(" válido: ");
	
	private final StringBuilder MSG = new StringBuilder("");

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(this.SUCCESS.toString());
		// The version comes from the map's 'comprobante' entry, which replaces the parameter. That
		// entry must exist whenever 'complemento' does.
		comprobante = (Comprobante) input.get("comprobante");
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		
		// The conditions are evaluated left to right, so each getter runs only after the objects
		// before it are known to be non-null.
		if(complemento != null
				&& "3.3".equals(comprobante.getVersion())
				&& complemento.getEmisor() != null
				&& complemento.getEmisor().getDomicilio() != null
				&& complemento.getEmisor().getDomicilio().getLocalidad() != null
				&& !complemento.getEmisor().getDomicilio().getLocalidad().isEmpty()
				&& complemento.getEmisor().getDomicilio().getEstado() != null) {
			
			LocalidadBLImp localidadBl = new LocalidadBLImp();
			// The lookup pairs the locality with the state's string key. A locality that is valid
			// only under another state returns null.
			LocalidadTO localidad = localidadBl.getByClaveLocalidadAndClaveEstado(complemento.getEmisor().getDomicilio().getLocalidad(), 
					complemento.getEmisor().getDomicilio().getEstado().value());
			
			if(localidad == null) {
				MSG
				.append(coma(MSG))
				.append("el atributo (")
				.append(complemento.getEmisor().getDomicilio().getLocalidad())
				.append(") ")
				.append("CE.Emisor.Domicilio.Localidad")
				.append(" debe contener una clave que corresponda al estado ")
				.append(complemento.getEmisor().getDomicilio().getEstado().value());
			}
		}
		
		// Valida Mensaje final
		if (MSG.length() > 0) {
			// Result 0 with FAIL plus the collected text. An empty MSG keeps result 1.
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(this.FAIL).append(MSG).toString());
		}
		return resultado;
	}
}
