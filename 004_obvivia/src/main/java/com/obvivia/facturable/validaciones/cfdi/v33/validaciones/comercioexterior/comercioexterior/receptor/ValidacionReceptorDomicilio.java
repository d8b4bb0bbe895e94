/*
 * Ties the presence of the receptor's Domicilio node in the foreign-trade complement to the
 * invoice version: it must be absent for version "3.2" and present for "3.3". Any other version, a
 * missing complemento or a missing Receptor yields the success result. Inputs come from the map
 * keys "comprobante" and "complemento", and failure text collected in MSG turns the result from 1
 * to 0.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.receptor;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionReceptorDomicilio extends AbstractValidacion implements IValidacion{
	
	private final StringBuilder FAIL = new StringBuilder().append("CE.Receptor.Domicilio").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder().append("CE.Receptor.Domicilio").append(" válido: ");

	/**
	 * MSG is shared between calls on this instance and is emptied at the start of validar so that
	 * earlier failures do not leak in.
	 */
	private final StringBuilder MSG = new StringBuilder("");

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session,
			HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		
		// The map entry overrides the argument; it must be present whenever a complemento is,
		// since getVersion is called on it without a null check.
		comprobante = (Comprobante) input.get("comprobante");
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		
		if(complemento != null){
			if("3.2".equals(comprobante.getVersion())){
				if(complemento.getReceptor() != null && complemento.getReceptor().getDomicilio() != null){
					MSG.append(coma(MSG)).append(" el nodo ").append("CE.Receptor.Domicilio").append(" no debe registrarse si la versión (").
						append(comprobante.getVersion()).append(") ").append(" del comprobante es ").append("3.2");
				}
			}else if("3.3".equals(comprobante.getVersion())){
				// A missing Receptor is not reported here, only a Receptor that lacks Domicilio.
				if(complemento.getReceptor() != null && complemento.getReceptor().getDomicilio() == null){
					MSG.append(coma(MSG)).append(" el nodo ").append("CE.Receptor.Domicilio").append(" debe registrarse si la versión (").
						append(comprobante.getVersion()).append(") ").append(" del comprobante es ").append("3.3");
				}
			}
		}
		
		if(MSG.length() > 0){
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		
		return resultado;
	}

}
