/*
 * Validates the tax registration number (NumRegIdTrib) of foreign-trade recipients against their
 * address countries. Rule CCE189 collects recipients that have an address in one of the listed
 * countries (only MEX) but no number. Rule CCE190 collects recipients whose number fails the
 * regular expression stored for an address country. Both index lists are built in a single pass
 * over recipients and addresses. Each non-empty list becomes part of MSG, and any MSG text marks
 * the result 0.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior.destinatario.domicilio;

import com.obvivia.facturable.admin.blImp.PaisSatBLImp;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior.Destinatario;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior.Destinatario.Domicilio;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;
import java.util.HashSet;

//CCE189 
//CCE190

public class ValidacionDestinatarioDomicilioNumRegIdTrib extends AbstractValidacion implements IValidacion {

	private final StringBuilder FAIL = new StringBuilder("CE.Destintario.Domicilio.NumRegIdTrib").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder("CE.Destintario.Domicilio.NumRegIdTrib").append(" válido: ");
	private final StringBuilder MSG = new StringBuilder("");

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String,Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());

		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		StringBuilder destinatariosCCE189;
		StringBuilder destinatariosCCE190;

		if (complemento != null) {
			// Both rule texts are built on every call, but each is appended to MSG only if its own
			// index list ends up non-empty.
			StringBuilder CCE189 = new StringBuilder("").append("el atributo ")
					.append("CE.Destintario.Domicilio.NumRegIdTrib")
					.append(" debe existir cuando el atributo ")
					.append("CE.Destintario.Domicilio.Pais").append(" es ")
					.append(CPais.MEX.value()).append(" para los destintarios: ");
			destinatariosCCE189 = new StringBuilder("");
			StringBuilder CCE190 = new StringBuilder("").append("el atributo ")
					.append("CE.Destintario.Domicilio.NumRegIdTrib")
					.append(" no cumple con el patrón indicado cuando el atributo ")
					.append("CE.Destintario.Domicilio.Pais").append(" es ")
					.append(CPais.MEX.value()).append(" para los destintarios: ");
			destinatariosCCE190 = new StringBuilder("");

			if (complemento.getDestinatario() != null && complemento.getDestinatario().size() > 0) {

				// The country set and the PaisSatBLImp instance are created once per call and
				// reused for every recipient and address.
				HashSet<CPais> paises = paisesConValidacionRegIdTrib();
				PaisSatBLImp paisSatBl = new PaisSatBLImp();

				for (Destinatario destinatario : complemento.getDestinatario()) {
					// This flag is reset for each destinatario. Once one of its domicilios is MEX,
					// that destinatario is checked only for presence, and its pattern check is skipped.
					boolean incluirNumRegIdTrib = false;

					if (destinatario.getDomicilio() != null && destinatario.getDomicilio().size() > 0) {

						if (incluirNumRegIdTrib == false) {
							for (Domicilio domicilio : destinatario.getDomicilio()) {
								if (domicilio.getPais() != null && paises.contains(domicilio.getPais())
										&& incluirNumRegIdTrib == false) {
									incluirNumRegIdTrib = true;
								}
								// Addresses are examined in list order, so only addresses that
								// come before the first country in the set get a pattern check.
								if (incluirNumRegIdTrib == false && destinatario.getNumRegIdTrib() != null
										&& destinatario.getNumRegIdTrib().isEmpty() == false
										&& domicilio.getPais() != null) {

									// getPais() is checked for null here too, because the earlier null
									// check only guarded setting the flag.
									PaisTO pais = paisSatBl.getByClave(domicilio.getPais().value());
									// A country with no entry, or with a null or empty regular
									// expression, skips the pattern check for that address.
									if (pais != null && pais.getRegexRIT() != null
											&& pais.getRegexRIT().isEmpty() == false) {

										if (!(validatePattern(destinatario.getNumRegIdTrib(),
												pais.getRegexRIT()))) {

											destinatariosCCE190.append(coma(destinatariosCCE190))
													.append(complemento.getDestinatario().indexOf(destinatario));
											// The break keeps each recipient listed at most once
											// in CCE190 and stops its address loop. For addresses
											// [USA, MEX] with a number that fails the USA pattern,
											// the loop exits before MEX is reached, so the flag
											// stays false and the presence check below is not
											// made.
											break;
										}
									}
								}
							}
						}

						// This runs for a destinatario with domicilios when one of its own
						// domicilios set the flag.
						if (incluirNumRegIdTrib && (destinatario.getNumRegIdTrib() == null
								|| destinatario.getNumRegIdTrib().isEmpty())) {
							destinatariosCCE189.append(coma(destinatariosCCE189))
									.append(complemento.getDestinatario().indexOf(destinatario));
						}
					}
				}
			}

			// CCE189 text is added to MSG before CCE190 text, so a message with both shows the
			// missing-number indexes first.
			if (destinatariosCCE189.length() > 0) {
				CCE189.append(destinatariosCCE189);
				MSG.append(coma(MSG)).append(CCE189);
			}

			if (destinatariosCCE190.length() > 0) {
				CCE190.append(destinatariosCCE190);
				MSG.append(coma(MSG)).append(CCE190);
			}
		}

		if (MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}

		return resultado;
	}

	/**
	 * A new set is returned on each call, holding only CPais.MEX. Adding a country here makes its
	 * addresses require a number and ends pattern checks at that address.
	 */
	private HashSet<CPais> paisesConValidacionRegIdTrib() {
		HashSet<CPais> paises = new HashSet<CPais>();
		paises.add(CPais.MEX);
		return paises;
	}

}
