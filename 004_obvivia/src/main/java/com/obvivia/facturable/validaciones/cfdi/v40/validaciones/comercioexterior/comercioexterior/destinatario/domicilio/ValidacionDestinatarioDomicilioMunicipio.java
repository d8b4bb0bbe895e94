/*
 * Checks each foreign-trade recipient address located in MEX by looking up its municipality key
 * together with its state key, and reports the positions of recipients whose pair has no match.
 * validar reads the complement from the input map under "complemento", walks each Destinatario and
 * each of its Domicilio entries, and collects the failing recipient indexes. Those indexes are
 * joined into one rule message. The shared MSG buffer turns the result from 1 (valid) into 0
 * (invalid).
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior.destinatario.domicilio;

import com.obvivia.facturable.admin.blImp.MunicipioSatBLImp;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior.Destinatario;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior.Destinatario.Domicilio;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionDestinatarioDomicilioMunicipio extends AbstractValidacion implements IValidacion{
	
	private final StringBuilder FAIL = new StringBuilder("CE.Destintario.Domicilio.Municipio").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder("CE.Destintario.Domicilio.Municipio").append(" válido: ");
	/**
	 * MSG is an instance field, cleared at the start of each validar call.
	 */
	private final StringBuilder MSG = new StringBuilder("");
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String,Object> input) {
		// The result starts out valid, with the SUCCESS text, and is switched to invalid only at
		// the end, if MSG gained any text.
		ResultadoWS resultado = new ResultadoWS();
		// Calls on one instance share MSG, so clearing it first keeps text from an earlier
		// validation out of this result.
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		
		ComercioExterior complemento = (ComercioExterior)input.get("complemento");
		StringBuilder destinatariosCCE193;
		
		if(complemento != null) {	
			StringBuilder CCE193 = new StringBuilder("")
					.append("el atributo ").append("CE.Destintario.Domicilio.Municipio")
					.append(" debe contener una clave que corresponda al atributo ")
					.append("CE.Destintario.Domicilio.Estado").append(" en los destintarios: ");
			
				destinatariosCCE193 = new StringBuilder("");
				
				if(complemento.getDestinatario() != null && complemento.getDestinatario().size()>0) {					
					for (Destinatario destinatario : complemento.getDestinatario()) {
						
								if(destinatario.getDomicilio() != null && destinatario.getDomicilio().size() > 0) {
									
										for (Domicilio domicilio : destinatario.getDomicilio()) {
											
											// Addresses outside MEX, or with an empty municipality
											// or state key, are skipped and never count as
											// failures.
											if( domicilio.getPais() != null
													&& CPais.MEX == domicilio.getPais()
													&& domicilio.getMunicipio() !=null 
													&& domicilio.getMunicipio().isEmpty() == false
													&& domicilio.getEstado() != null
													&& domicilio.getEstado().isEmpty() == false) {
												
												// A null result means no municipality matches this
												// municipality and state key pair.
												MunicipioSatBLImp municipioSATBl = new MunicipioSatBLImp();
												MunicipioTO municipio = municipioSATBl.getMunicipioByClaveMunicipioAndClaveEstado(domicilio.getMunicipio(),domicilio.getEstado());
												if (municipio == null ) {
													// indexOf gives the position of the first element
													// equal to destinatario. If recipients 0 and 2 both
													// fail, the buffer holds 0 and then 2, with
													// coma(...) called before each. A recipient with two
													// failing addresses is listed twice.
													destinatariosCCE193.append(coma(destinatariosCCE193))
														.append(complemento.getDestinatario().indexOf(destinatario));
												}
												
											}
										}
								}
					}
				}
					// The rule text is added to MSG only when at least one index was collected, so
					// an empty complement or an empty recipient list stays valid.
					if(destinatariosCCE193.length()>0) {
						CCE193.append(destinatariosCCE193);
						MSG.append(coma(MSG)).append(CCE193);
					}
				}
		
		// On failure the message is FAIL, followed by the rule text and its index list.
		if(MSG.length()>0){
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		
		return resultado;
	}

}
