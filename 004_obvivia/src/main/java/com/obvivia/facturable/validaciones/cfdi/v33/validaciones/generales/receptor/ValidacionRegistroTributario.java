/*
 * Decides whether the receptor's NumRegIdTrib may or must appear, based on its RFC. For an RFC
 * equal to RFC_GENERICO_EXTRANJERO, the field is required only when ComplementoHelper finds a
 * ComercioExterior complemento. For any other RFC, the field must be null. The result starts at 1
 * and becomes 0 with a reason on a broken rule or an exception.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.generales.receptor;

import com.obvivia.facturable.comprobantes.cfdi.enums.Complemento;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantesFiscales.helpers.ComplementoHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidacionRegistroTributario implements IValidacion{
	private static final Logger log = LoggerFactory.getLogger(ValidacionRegistroTributario.class);
	private final String REG_TRIB="Registro Tributario inválido: ";
	
	@Override
	public ResultadoWS validar(Comprobante comprobante,DBSessionTO session, HashMap<String, Object> parametros){

		ResultadoWS resultado=new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje("Registro Tributario válido");
		// Compared with equals against the receptor RFC, so a null RFC falls through to the
		// other-RFC branches.
		String RFC_GENERICO_EXTRANJERO = "XEXX010101000";
		try{
			//flujo exento para rfc XAXX y nacionales
			if(RFC_GENERICO_EXTRANJERO.equals(comprobante.getReceptor().getRfc())){
				ComplementoHelper complementoHelper = new ComplementoHelper();
				ComercioExterior complemento = (ComercioExterior) complementoHelper.getComplemento(comprobante, Complemento.COMERCIO_EXTERIOR, false);
				// Without the complemento, the field is optional here: present or absent, the
				// result stays 1.
				if(complemento != null && (comprobante.getReceptor().getNumRegIdTrib() == null || comprobante.getReceptor().getNumRegIdTrib().isEmpty())) {
					resultado.setResultado(0);
					resultado.setMensaje(REG_TRIB + "No se encontró y es requerido para rfc XEXX01010100 con Complemento Comercio Exterior");
					return resultado;
				}
			}
			else if(comprobante.getReceptor().getNumRegIdTrib() == null) {
				return resultado;
			}
			else {
				resultado.setResultado(0);
				resultado.setMensaje(REG_TRIB+"No debe existir para rfc Nacional ("+comprobante.getReceptor().getRfc()+")");	
			}
		}catch(Exception e){
			log.error(e.getMessage(),e);
			resultado.setResultado(0);
			resultado.setMensaje("Error al validar Registro Tributario: "+e.getMessage());
		}
		return resultado;
	}

}
