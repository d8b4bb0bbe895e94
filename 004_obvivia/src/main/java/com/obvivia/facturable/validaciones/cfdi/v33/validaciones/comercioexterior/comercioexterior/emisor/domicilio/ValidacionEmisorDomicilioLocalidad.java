/*
 * Checks that the foreign-trade complement's emitter locality key exists in a locality catalogue
 * under the address's state. It applies only when a complemento is present and the comprobante
 * version is "3.3". validar reads the comprobante and complemento from the input map and starts
 * from result 1 with the success text. It appends failure text to MSG, and a non-empty MSG turns
 * the result into 0 with FAIL as the prefix. A null or empty locality, or a missing state, passes
 * without a lookup.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.emisor.domicilio;

import com.obvivia.facturable.admin.blImp.LocalidadBLImp;
import com.obvivia.facturable.admin.to.LocalidadTO;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionEmisorDomicilioLocalidad extends AbstractValidacion  implements IValidacion{
	private final StringBuilder FAIL = new StringBuilder("CE.Emisor.Domicilio.Localidad").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder("CE.Emisor.Domicilio.Localidad").append(" válido: ");
	private final StringBuilder MSG = new StringBuilder("");
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado  = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		MSG.setLength(0);

		// The comprobante argument is replaced by the input map entry, which must be present
		// whenever a complemento is given, since its version is read next.
		comprobante = (Comprobante) input.get("comprobante");
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");

		if(complemento!=null){
			if("3.3".equals(comprobante.getVersion())){
				if(complemento.getEmisor() != null && complemento.getEmisor().getDomicilio() != null && complemento.getEmisor().getDomicilio().getLocalidad() != null && !complemento.getEmisor().getDomicilio().getLocalidad().isEmpty()){
					// A locality without a state cannot be paired for the lookup, so it passes.
					if(complemento.getEmisor().getDomicilio().getEstado() != null){
						LocalidadBLImp localidadBl = new LocalidadBLImp();
						// The lookup is by the locality and state pair, so a locality recorded
						// only under another state gives null and fails.
						LocalidadTO localidad = localidadBl.getByClaveLocalidadAndClaveEstado(complemento.getEmisor().getDomicilio().getLocalidad(),complemento.getEmisor().getDomicilio().getEstado().value());
						if(localidad == null){
							MSG.append(coma(MSG)).append("el atributo ").append("(").append(complemento.getEmisor().getDomicilio().getLocalidad()).append(") ").append("CE.Emisor.Domicilio.Localidad").append(" debe contener una clave que corresponda al estado ").append(complemento.getEmisor().getDomicilio().getEstado().value());
						}
					}
				}
			}
		}

		// Failure is decided by MSG length alone, which holds only text from this call.
		if(MSG.length()>0){
			resultado.setResultado(0);
			resultado.setMensaje(FAIL.toString() + MSG.toString());
		}
		
		return resultado;
	}
	
}
