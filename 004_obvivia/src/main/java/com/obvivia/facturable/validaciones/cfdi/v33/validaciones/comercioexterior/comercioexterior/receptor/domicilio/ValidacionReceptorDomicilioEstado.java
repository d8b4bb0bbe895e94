/*
 * Checks that the receptor's Estado in the foreign-trade complement of a version "3.3" invoice is
 * a state key registered for the address country. The state catalogue is queried through
 * EstadoSatBLImp with the Estado and the country code from value(), but a missing entry only fails
 * for MEX, USA and CAN. Inputs come from the map keys "comprobante" and "complemento", and failure
 * text collected in MSG turns the result from 1 to 0.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.receptor.domicilio;

import com.obvivia.facturable.admin.blImp.EstadoSatBLImp;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionReceptorDomicilioEstado extends AbstractValidacion implements IValidacion{

	private final StringBuilder FAIL = new StringBuilder().append("CE.Receptor.Domicilio.Estado").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder().append("CE.Receptor.Domicilio.Estado").append(" válido: ");

	/**
	 * MSG is shared by all calls on this instance and is cleared first so that only the current
	 * invoice's failure is reported.
	 */
	private final StringBuilder MSG = new StringBuilder("");

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session,
			HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		
		// The map entry overrides the argument and must be present alongside a complemento,
		// because getVersion is called on it without a null check.
		comprobante = (Comprobante) input.get("comprobante");
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		
		if(complemento != null && "3.3".equals(comprobante.getVersion()) && complemento.getReceptor() != null && complemento.getReceptor().getDomicilio() != null &&
			complemento.getReceptor().getDomicilio().getEstado() != null && ! complemento.getReceptor().getDomicilio().getEstado().isEmpty()
			&& complemento.getReceptor().getDomicilio().getPais() != null){
			
			EstadoSatBLImp estadoSATBl = new EstadoSatBLImp(); 
			// The lookup runs for every country that reaches this point; for an address in a
			// country other than the three below, it is queried but its result is ignored and the
			// check passes.
			EstadoTO estado = estadoSATBl.getByClaveEstadoAndClavePais(complemento.getReceptor().getDomicilio().getEstado(), complemento.getReceptor().getDomicilio().getPais().value());
			
			// For any other country a null estado is not an error, so only these three countries
			// are held to the catalogue.
			if((CPais.MEX == complemento.getReceptor().getDomicilio().getPais() || 
				CPais.USA == complemento.getReceptor().getDomicilio().getPais() ||  
				CPais.CAN == complemento.getReceptor().getDomicilio().getPais()) && estado == null){
				MSG.append(coma(MSG)).append("el atributo ").append("CE.Receptor.Domicilio.Estado").append(" (").append(complemento.getReceptor().getDomicilio().getEstado()).
					append(") debe contener una clave que corresponda al país ").append(complemento.getReceptor().getDomicilio().getPais().value());
			}
				 
		}
		
		if(MSG.length() > 0){
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		
		return resultado;
	}

}
