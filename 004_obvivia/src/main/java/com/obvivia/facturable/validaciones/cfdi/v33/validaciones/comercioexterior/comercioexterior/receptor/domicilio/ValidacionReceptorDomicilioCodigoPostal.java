/*
 * Checks the receptor's postal code in the foreign-trade complement of a version "3.3" invoice,
 * according to the address country. For MEX the code is looked up in the postal-code catalogue
 * through CodigoPostalBLImp, and the catalogue's state must equal the address state. For CAN and
 * USA the code's shape is checked against a regular expression, and other countries pass. Nothing
 * is checked unless the complement, Receptor, Domicilio, CodigoPostal and Pais are all present.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.receptor.domicilio;

import com.obvivia.facturable.admin.blImp.CodigoPostalBLImp;
import com.obvivia.facturable.admin.to.CodigoPostalTO;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionReceptorDomicilioCodigoPostal extends AbstractValidacion implements IValidacion{

	private final StringBuilder FAIL = new StringBuilder().append("CE.Receptor.Domicilio.CodigoPostal").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder().append("CE.Receptor.Domicilio.CodigoPostal").append(" válido: ");

	/**
	 * MSG is shared across calls on this instance and is emptied at the start of each validar.
	 */
	private final StringBuilder MSG = new StringBuilder("");
	
	/**
	 * The pattern is a letter, a digit, a letter, one space, then a digit, a letter and a digit,
	 * with upper-case letters only; e.g. "K1A 0B1" has this shape and "k1a0b1" does not.
	 */
	private final String FORMATO_CODIGO_POSTAL_CAN = "[A-Z][0-9][A-Z] [0-9][A-Z][0-9]"; 
	/**
	 * The pattern is five digits with an optional hyphen followed by four more digits, e.g.
	 * "12345" or "12345-6789".
	 */
	private final String FORMATO_CODIGO_POSTAL_USA = "[0-9]{5}(-[0-9]{4})?"; 
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session,
			HashMap<String, Object> input) { 
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		
		// The map entry replaces the argument and must exist whenever a complemento does, since
		// getVersion is called on it in the guard below.
		comprobante = (Comprobante) input.get("comprobante");
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		
		if(complemento != null && "3.3".equals(comprobante.getVersion())  && complemento.getReceptor() != null && complemento.getReceptor().getDomicilio() != null
				&& complemento.getReceptor().getDomicilio().getCodigoPostal() != null && complemento.getReceptor().getDomicilio().getPais() != null){
			
			if(CPais.MEX == complemento.getReceptor().getDomicilio().getPais()){//Si es MEX, verifica que el estado coresponda con el CP.
				// With a MEX address but no Estado, the postal code is never looked up and the
				// check passes.
				if(complemento.getReceptor().getDomicilio().getEstado() != null ){
					
					CodigoPostalBLImp codigoPostalBl = new CodigoPostalBLImp();
					
					// A new business object is created on every call, and the session argument is
					// not handed to it.
					CodigoPostalTO codigoPostal = codigoPostalBl.getCodigoPostal(complemento.getReceptor().getDomicilio().getCodigoPostal());
					
					// A null lookup fails as well as a state mismatch, so an unknown postal code
					// is reported even when Estado is set; in that case the message shows an empty
					// catalogue state.
					if (codigoPostal == null || !complemento.getReceptor().getDomicilio().getEstado().equals(codigoPostal.getEstado())){
						 MSG.append(coma(MSG)).append("el atributo (").append(complemento.getReceptor().getDomicilio().getCodigoPostal()).append(") ").append("CE.Receptor.Domicilio.CodigoPostal")
						 .append(" debe contener una clave de estado (").append(codigoPostal != null ? codigoPostal.getEstado() : "").append(" que pertenezca al estado ").append(complemento.getReceptor().getDomicilio().getEstado());
					 }
				}
					
			}else if(CPais.CAN == complemento.getReceptor().getDomicilio().getPais()) {//Si es CAN, verificar formato con regex

				// validatePattern decides failure using the CAN pattern, and the pattern text
				// itself is written into the message so the caller sees the expected shape.
				if(!validatePattern(complemento.getReceptor().getDomicilio().getCodigoPostal(), FORMATO_CODIGO_POSTAL_CAN)) {
					MSG.append(coma(MSG)).append("el atributo ").append("CE.Receptor.Domicilio.CodigoPostal").
					append(" debe cumplir con el patrón ").append(FORMATO_CODIGO_POSTAL_CAN).append(" cuando el país es ").append(CPais.CAN.value());
				 }

			}else if(CPais.USA == complemento.getReceptor().getDomicilio().getPais()) {//Si es USA, verificar formato con regex					

				// The same approach applies for USA: the USA pattern decides failure and is echoed
				// in the message.
				if(!validatePattern(complemento.getReceptor().getDomicilio().getCodigoPostal(), FORMATO_CODIGO_POSTAL_USA)) {
					MSG.append(coma(MSG)).append("el atributo ").append("CE.Receptor.Domicilio.CodigoPostal").
					append(" debe cumplir con el patrón ").append(FORMATO_CODIGO_POSTAL_USA).append(" cuando el país es ").append(CPais.USA.value());
				 }
							
			}
			
		}
		
		if(MSG.length() > 0){
			resultado.setResultado(0);
			// The failure text is FAIL plus MSG.
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		
		return resultado;
	}

}
