/*
 * Applies two rules to the NumRegIdTrib of each destinatario in the ComercioExterior complement.
 * If any of its domiciles has a country in the set from paisesConValidacionRegIdTrib, NumRegIdTrib
 * must be non-empty, otherwise its position goes to the CCE189 list. Before that flag is set, a
 * non-empty NumRegIdTrib is matched against the regex stored for the domicile's country in the
 * país catalog, and a mismatch goes to the CCE190 list. Both lists are joined into MSG, and a
 * non-empty MSG turns the result from code 1 into code 0 with the FAIL prefix.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.destinatario.domicilio;

import com.obvivia.facturable.admin.blImp.PaisSatBLImp;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;
import java.util.HashSet;

public class ValidacionDestinatarioDomicilioNumRegIdTrib extends AbstractValidacion implements IValidacion {
	private final StringBuilder FAIL = new StringBuilder("CE.Destintario.Domicilio.NumRegIdTrib").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder("CE.Destintario.Domicilio.NumRegIdTrib").append(" válido: ");
	private final StringBuilder MSG = new StringBuilder("");
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());		
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		if(complemento != null) {				
			StringBuilder CCE189 = new StringBuilder("")
					.append("el atributo ").append("CE.Destintario.Domicilio.NumRegIdTrib")
					.append(" debe existir cuando el atributo ").append("CE.Destintario.Domicilio.Pais")
					.append(" es ").append(CPais.MEX.value())
					.append(" para los destintarios: ");
			StringBuilder destinatariosCCE189 = new StringBuilder("");
			StringBuilder CCE190 = new StringBuilder("")
					.append("el atributo ").append("CE.Destintario.Domicilio.NumRegIdTrib")
					.append(" no cumple con el patrón indicado cuando el atributo ").append("CE.Destintario.Domicilio.Pais")
					.append(" es ").append(CPais.MEX.value())
					.append(" para los destintarios: ");
			StringBuilder destinatariosCCE190 = new StringBuilder("");
			
			if(complemento.getDestinatario() != null && complemento.getDestinatario().size() > 0) {				
				// Countries in this set make NumRegIdTrib mandatory. One catalog helper is shared
				// by all destinatarios of the call.
				HashSet<CPais> paises = paisesConValidacionRegIdTrib();
				PaisSatBLImp paisSatBl = new PaisSatBLImp();
				for(ComercioExterior.Destinatario destinatario : complemento.getDestinatario()) {
					// This flag is reset for each destinatario, so a MEX domicile affects only
					// the destinatario that has it.
					boolean incluirNumRegIdTrib = false;
					if(destinatario.getDomicilio() != null && destinatario.getDomicilio().size() > 0) {						
						if(!incluirNumRegIdTrib) {
							for(ComercioExterior.Destinatario.Domicilio domicilio : destinatario.getDomicilio()) {
								// The flag is set before the pattern check runs in the same
								// iteration, so a MEX domicile and every later domicile of that
								// destinatario skip the regex. Only domiciles listed before the
								// first MEX one are checked.
								if(domicilio.getPais() != null && paises.contains(domicilio.getPais()) && !incluirNumRegIdTrib) {
									incluirNumRegIdTrib = true;
								}
								if(!incluirNumRegIdTrib && domicilio.getPais() != null && destinatario.getNumRegIdTrib() != null && !destinatario.getNumRegIdTrib().isEmpty()) {
									// A domicile with a null país does not reach this line.
									PaisTO pais = paisSatBl.getByClave(domicilio.getPais().value());
									// The country record supplies the regex, and a missing record
									// or an empty regex skips the pattern check for that domicile.
									// A false result from validatePattern counts as a mismatch.
									if(pais != null && pais.getRegexRIT() != null && !pais.getRegexRIT().isEmpty()) {
										if(!validatePattern(destinatario.getNumRegIdTrib(), pais.getRegexRIT())) {
											// A mismatch records the destinatario's position once
											// and leaves its domicile loop. For example, with
											// domiciles [other country, MEX] and a NumRegIdTrib
											// that fails the first country's regex, the position
											// is added to CCE190 and the MEX domicile is never
											// reached.
											destinatariosCCE190.append(coma(destinatariosCCE190)).append(complemento.getDestinatario().indexOf(destinatario));
											break;
										}
									}
								}
							}
						}
						// This check runs for the destinatario whose domicile set the flag.
						if(incluirNumRegIdTrib && (destinatario.getNumRegIdTrib() == null || destinatario.getNumRegIdTrib().isEmpty())) {
							destinatariosCCE189.append(coma(destinatariosCCE189)).append(complemento.getDestinatario().indexOf(destinatario));
						}
					}			
				}															
			}
			// When both lists have positions, the CCE189 text is placed ahead of the CCE190 text
			// in MSG.
			if(destinatariosCCE189.length() > 0 ) {
				CCE189.append(destinatariosCCE189);
				MSG.append(coma(MSG)).append(CCE189);				
			}
			if(destinatariosCCE190.length() > 0 ) {
				CCE190.append(destinatariosCCE190);
				MSG.append(coma(MSG)).append(CCE190);
			}		
		}
		
		if(MSG.length() > 0) {
			resultado.setResultado(0);			
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		
		return resultado;
	}

	/**
	 * Returns a new set holding only MEX on each call. Adding a country here makes NumRegIdTrib
	 * mandatory for it and also removes its domiciles from the regex check.
	 */
	private HashSet<CPais> paisesConValidacionRegIdTrib(){
		HashSet<CPais> paises = new HashSet<CPais>();		
		paises.add(CPais.MEX);		
		return paises;
	}

}
