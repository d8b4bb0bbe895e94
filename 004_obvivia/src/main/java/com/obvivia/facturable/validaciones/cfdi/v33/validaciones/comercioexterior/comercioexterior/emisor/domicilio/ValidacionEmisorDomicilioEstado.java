/*
 * Checks that, when the foreign-trade complement's emitter country is CPais.MEX, the address state
 * key appears in a state catalogue for that country. The comprobante is not read and no version is
 * tested. validar starts from result 1 with the success text and appends failure text to MSG; a
 * non-empty MSG turns the result into 0, prefixed by FAIL. A country other than MEX, a null
 * country, or a null state all pass without a lookup.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.emisor.domicilio;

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

public class ValidacionEmisorDomicilioEstado extends AbstractValidacion  implements IValidacion{
	private final StringBuilder FAIL = new StringBuilder("CE.Emisor.Domicilio.Estado").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder("CE.Emisor.Domicilio.Estado").append(" válido: ");
	private final StringBuilder MSG = new StringBuilder("");
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado  = new ResultadoWS();
		resultado.setResultado(1);
		MSG.setLength(0);
		resultado.setMensaje(SUCCESS.toString());

		ComercioExterior complemento = (ComercioExterior) input.get("complemento");

		if(complemento!=null){
				// The country is compared to the enum constant by identity, so only the MEX
				// constant enables the state lookup.
				if(complemento.getEmisor() != null && complemento.getEmisor().getDomicilio() != null && complemento.getEmisor().getDomicilio().getPais() != null  && CPais.MEX == complemento.getEmisor().getDomicilio().getPais()){
					if(complemento.getEmisor().getDomicilio().getEstado() != null){
						EstadoSatBLImp estadoSATBl = new EstadoSatBLImp();
						// Both the state and the country are passed to the lookup as the string
						// keys from their enums' value(), not as enum constants.
						EstadoTO estado = estadoSATBl.getByClaveEstadoAndClavePais(complemento.getEmisor().getDomicilio().getEstado().value(),CPais.MEX.value());
						if(estado == null){
							// The message reports the rejected state key and the MEX country key
							// it was checked against.
							MSG.append(coma(MSG)).append("el atributo ").append("(").append(complemento.getEmisor().getDomicilio().getEstado().value()).append(") ").append("CE.Emisor.Domicilio.Estado").append(" debe contener una clave que corresponda al país ").append(CPais.MEX.value());
						}
					}
				}
		}

		// MSG is cleared at the start of every call, so only this call's failures are reported.
		if(MSG.length()>0){
			resultado.setResultado(0);
			resultado.setMensaje(FAIL.toString() + MSG.toString());
		}
		
		return resultado;
	}
	
}
