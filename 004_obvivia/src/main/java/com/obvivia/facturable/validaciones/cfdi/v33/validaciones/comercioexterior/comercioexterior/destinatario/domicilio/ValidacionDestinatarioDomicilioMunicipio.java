/*
 * Checks every destinatario domicile in the ComercioExterior complement whose country is MEX and
 * whose municipio and estado are both non-empty, asking the municipio catalog for that municipio
 * and estado pair. Positions of destinatarios whose lookup returns null are gathered into one
 * CCE193 message. The result starts as code 1 with the success text and becomes code 0 with the
 * FAIL prefix only when MSG ends up non-empty. A missing complement leaves the success result.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.destinatario.domicilio;

import com.obvivia.facturable.admin.blImp.MunicipioSatBLImp;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionDestinatarioDomicilioMunicipio extends AbstractValidacion implements IValidacion{
	/**
	 * FAIL is only read, by copying it into a new builder at the end, so this prefix stays the
	 * same across calls.
	 */
	private final StringBuilder FAIL = new StringBuilder("CE.Destintario.Domicilio.Municipio").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder("CE.Destintario.Domicilio.Municipio").append(" válido: ");
	/**
	 * MSG is an instance field, cleared at the start of each validar call.
	 */
	private final StringBuilder MSG = new StringBuilder("");
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());		
		// The complement is taken from the input map, not from the comprobante argument; when it
		// is null, no check runs.
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		if(complemento != null) {				
			StringBuilder CCE193 = new StringBuilder("")
					.append("el atributo ").append("CE.Destintario.Domicilio.Municipio")					
					.append(" debe contener una clave que corresponda al atributo ").append("CE.Destintario.Domicilio.Estado")
					.append(" en los destintarios: ");
			StringBuilder destinatariosCCE193 = new StringBuilder("");			
			if(complemento.getDestinatario() != null && complemento.getDestinatario().size() > 0) {											
				for(ComercioExterior.Destinatario destinatario : complemento.getDestinatario()) {
					if(destinatario.getDomicilio() != null && destinatario.getDomicilio().size() > 0) {						
						for(ComercioExterior.Destinatario.Domicilio domicilio : destinatario.getDomicilio()) {
							if(domicilio.getPais() != null && CPais.MEX == domicilio.getPais() 							
									&& domicilio.getMunicipio() != null && !domicilio.getMunicipio().isEmpty() 
									&& domicilio.getEstado() != null && !domicilio.getEstado().isEmpty()) {
								// A new lookup object is created for each qualifying domicile; a
								// null municipio means the pair was not found in the catalog.
								MunicipioSatBLImp municipioSATBl = new MunicipioSatBLImp();
								MunicipioTO municipio = municipioSATBl.getMunicipioByClaveMunicipioAndClaveEstado(domicilio.getMunicipio(), domicilio.getEstado());
								
								if(municipio == null) {
									// The position comes from indexOf and is appended once per
									// failing domicile, so a destinatario with two failing
									// domiciles is listed twice.
									destinatariosCCE193.append(coma(destinatariosCCE193)).append(complemento.getDestinatario().indexOf(destinatario));
								}
							}
						}
					}			
				}															
			}
			// The CCE193 header goes into MSG only when at least one position was collected, so
			// passing data leaves MSG empty.
			if(destinatariosCCE193.length() > 0 ) {
				CCE193.append(destinatariosCCE193);
				MSG.append(coma(MSG)).append(CCE193);				
			}
		}	
		
		if(MSG.length() > 0) {
			resultado.setResultado(0);			
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}		
		return resultado;
	}
}
