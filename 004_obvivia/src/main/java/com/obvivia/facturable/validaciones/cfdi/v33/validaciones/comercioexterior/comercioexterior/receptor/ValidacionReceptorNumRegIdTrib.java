/*
 * Ties the receptor's NumRegIdTrib in the foreign-trade complement to the invoice version: under
 * "3.3" a non-empty value is rejected, and under "3.2" a null or empty value is rejected. Other
 * versions and a missing Receptor pass. The invoice and complement come from the map keys
 * "comprobante" and "complemento", and text collected in MSG turns the result from 1 to 0.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.receptor;

import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionReceptorNumRegIdTrib extends AbstractValidacion implements IValidacion{

	private final StringBuilder FAIL = new StringBuilder("Atributo ").append("CE.Receptor.NumRegIdTrib").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder().append("Atributo ").append("CE.Receptor.NumRegIdTrib").append(" válido");

	/**
	 * MSG is reused across calls, so validar clears it before any check appends to it.
	 */
	private final StringBuilder MSG = new StringBuilder("");

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session,
			HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		
		// The argument is overwritten with the map entry, which must be present whenever a
		// complemento is, because getVersion is called on it directly.
		comprobante = (Comprobante) input.get("comprobante");
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		
		if(complemento != null){
			
			if("3.3".equals(comprobante.getVersion())){
				
				if(complemento.getReceptor() != null && complemento.getReceptor().getNumRegIdTrib() != null 
					&& !complemento.getReceptor().getNumRegIdTrib().isEmpty()){
					MSG.append(coma(MSG)).append("el atributo ").append("CE.Receptor.NumRegIdTrib").append(" no debe registrarse si la versión de CFDI es ").
						append("3.3");
				}
				
			}else if("3.2".equals(comprobante.getVersion())){
				// An empty string is treated like null, so "" fails under 3.2 but passes under
				// 3.3.
				if(complemento.getReceptor() != null && (complemento.getReceptor().getNumRegIdTrib() == null || complemento.getReceptor().getNumRegIdTrib().isEmpty())){
					MSG.append(coma(MSG)).append("el atributo ").append("CE.Receptor.NumRegIdTrib").append(" debe registrarse si la versión de CFDI es ").
						append("3.2");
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
