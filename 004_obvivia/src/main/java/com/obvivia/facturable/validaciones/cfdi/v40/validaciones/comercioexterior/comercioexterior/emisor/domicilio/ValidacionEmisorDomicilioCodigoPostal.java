/*
 * Checks, for a version 3.3 comprobante with a ComercioExterior complement, that the emitter
 * address has a postal code and that the postal code catalog places that code in the address's
 * state. Failure text builds up in MSG. If there is any, the preset success result becomes result
 * 0 with the FAIL prefix.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior.emisor.domicilio;

import com.obvivia.facturable.admin.blImp.CodigoPostalBLImp;
import com.obvivia.facturable.admin.to.CodigoPostalTO;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionEmisorDomicilioCodigoPostal extends AbstractValidacion
		implements IValidacion {

	private final StringBuilder FAIL = new StringBuilder("CE.Emisor.Domicilio.CodigoPostal").append(" inválido: ");
	
	private final StringBuilder SUCCESS = new StringBuilder("CE.Emisor.Domicilio.CodigoPostal").append(" válido: ");
	
	/**
	 * MSG belongs to the instance and is reused. It is emptied at the start of each validar call,
	 * so text from one call does not carry into the next.
	 */
	private final StringBuilder MSG = new StringBuilder("");

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session,
			HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(this.SUCCESS.toString());
		// The parameter is replaced by the map's 'comprobante' entry. That entry must be present
		// whenever 'complemento' is, because its version is read next.
		comprobante = (Comprobante) input.get("comprobante");
		ComercioExterior complemento = (ComercioExterior) input
				.get("complemento");

		if (complemento != null && "3.3".equals(comprobante.getVersion())) {
			
			if (complemento.getEmisor() != null 
					&& complemento.getEmisor().getDomicilio() != null 
					&& complemento.getEmisor().getDomicilio().getCodigoPostal() != null  
					&& !complemento.getEmisor().getDomicilio().getCodigoPostal().isEmpty()) {
				
				if (complemento.getEmisor().getDomicilio().getEstado() != null ) {
					
					CodigoPostalBLImp codigoPostalBl = new CodigoPostalBLImp();
					CodigoPostalTO codigoPostal =  codigoPostalBl.getCodigoPostal(complemento.getEmisor().getDomicilio().getCodigoPostal());
			
					// Fails when the code is not in the catalog or when its cataloged state
					// differs from the address state. When the address has no state, this check is
					// skipped and the call succeeds.
					if(codigoPostal == null || !complemento.getEmisor().getDomicilio().getEstado().value().equals(codigoPostal.getEstado())) {
						MSG
							.append(coma(MSG))
							.append("el atributo (")
							.append(complemento.getEmisor().getDomicilio().getCodigoPostal())
							.append(") ")
							.append("CE.Emisor.Domicilio.CodigoPostal")
							.append(" debe contener una clave de estado ("+(codigoPostal != null ? codigoPostal.getEstado() : "")+" que pertenezca al estado ")
							.append(complemento.getEmisor().getDomicilio().getEstado().value());
					}

				}
				
			} else {
				// Reached when the complement is present but the emitter, address or postal code
				// is missing or empty.
				MSG
				.append(coma(MSG))
				.append("el atributo ")
				.append("CE.Emisor.Domicilio.CodigoPostal")
				.append("debe existir ");
			}

		}

		// Valida Mensaje final
		if (MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(this.FAIL).append(MSG).toString());
		}
		return resultado;
	}
}
