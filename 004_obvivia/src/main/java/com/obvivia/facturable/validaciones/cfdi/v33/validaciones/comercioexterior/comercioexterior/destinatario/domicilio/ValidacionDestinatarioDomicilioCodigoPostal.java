/*
 * Checks the postal code of every destinatario domicilio in the foreign-trade complement according
 * to its country. For MEX the code is looked up in the postal-code catalog, and the catalog's
 * estado must equal the domicilio's Estado. For CAN and USA the code must match a fixed regular
 * expression. Failures are grouped by rule, each rule collecting the list indices of the offending
 * destinatarios, and only non-empty groups are appended to MSG. A non-empty MSG sets the result to
 * 0 with FAIL plus the groups; otherwise it stays 1 with the success text.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.destinatario.domicilio;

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

/**
 * <b>Nodo:</b> <code>CE.Destintario.Domicilio.CodigoPostal</code></br>
 *
 * </br>
 *
 * <table cellpadding="2" cellspacing="2" border="1">
 * <thead><tr><th>Criterio</th><th>Código de Error</th><th>Descripción</th></tr></thead>
 * <tbody>
 * <tr><td>debe contener una clave estado <Atributo> que pertenezca a la entidad federativa <Atributos></td></div>
 * <tr><td>[A-Z][0-9][A-Z] [0-9][A-Z][0-9], cuando el país es CAN</td></div>
 * <tr><td>[0-9]{5}(-[0-9]{4})?, cuando el país es USA</td></div>
 * </tbody>
 * </table>
 */
public class ValidacionDestinatarioDomicilioCodigoPostal extends AbstractValidacion implements IValidacion {
	
	private final StringBuilder FAIL = new StringBuilder().append("CE.Destintario.Domicilio.CodigoPostal").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder().append("CE.Destintario.Domicilio.CodigoPostal").append(" válido: ");
	private final StringBuilder MSG = new StringBuilder("");
	/**
	 * Canadian pattern: letter, digit, letter, a space, then digit, letter, digit, so A1B 2C3 fits
	 * and A1B2C3 does not.
	 */
	private final String FORMATO_CODIGO_POSTAL_CAN = "[A-Z][0-9][A-Z] [0-9][A-Z][0-9]";
	/**
	 * US pattern: five digits with an optional hyphen and four more digits, so 12345 and
	 * 12345-6789 fit while 1234 does not.
	 */
	private final String FORMATO_CODIGO_POSTAL_USA = "[0-9]{5}(-[0-9]{4})?";

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		
		if(complemento != null) {
			// Each rule has a message prefix and a separate list of destinatario indices; the
			// prefix is used only if its list ends up non-empty.
			StringBuilder CCE196 = new StringBuilder("")
					.append("el atributo ").append("CE.Destintario.Domicilio.CodigoPostal")
					.append(" debe contener una clave de estado  que pertenezca al atributo estado ").append("CE.Destintario.Domicilio.Estado")
					.append(" para los destinatarios: ");
			StringBuilder destinatariosCCE196 = new StringBuilder("");
			StringBuilder CCE195_1 = new StringBuilder("")
					.append("el atributo ").append("CE.Destintario.Domicilio.CodigoPostal")
					.append(" debe cumplir con el patrón ").append(FORMATO_CODIGO_POSTAL_CAN)
					.append(" cuando el país es ").append(CPais.CAN.value())
					.append(" para los destinatarios: ");
			StringBuilder destinatariosCCE195_1 = new StringBuilder("");
			StringBuilder CCE195_2 = new StringBuilder("")
					.append("el atributo ").append("CE.Destintario.Domicilio.CodigoPostal")
					.append(" debe cumplir con el patrón ").append(FORMATO_CODIGO_POSTAL_USA)
					.append(" cuando el país es ").append(CPais.USA.value())
					.append(" para los destinatarios: ");
			StringBuilder destinatariosCCE195_2 = new StringBuilder("");

			if(complemento.getDestinatario() != null
					&& complemento.getDestinatario().size() > 0) {
				for(ComercioExterior.Destinatario destinatario : complemento.getDestinatario()) {
					if(destinatario.getDomicilio() != null && destinatario.getDomicilio().size() > 0) {
						for(ComercioExterior.Destinatario.Domicilio domicilio : destinatario.getDomicilio()) {
							// Domicilios without a country or with an empty postal code are
							// skipped, and countries other than MEX, CAN and USA are not checked
							// at all.
							if(domicilio.getPais() != null && domicilio.getCodigoPostal() != null && !domicilio.getCodigoPostal().isEmpty()) {
								if(CPais.MEX == domicilio.getPais()) {
									// A MEX domicilio without Estado is not checked, since there
									// is nothing to compare the catalog estado with.
									if(domicilio.getEstado() != null && !domicilio.getEstado().isEmpty()) {
										CodigoPostalBLImp codigoPostalBl = new CodigoPostalBLImp();
										CodigoPostalTO codigoPostal = codigoPostalBl.getCodigoPostal(domicilio.getCodigoPostal());
										// A code absent from the catalog counts as a mismatch as
										// well.
										if(codigoPostal == null || !domicilio.getEstado().equals(codigoPostal.getEstado())) {
											// indexOf gives the destinatario's position in the
											// list. The break stops checking its further
											// domicilios, so each destinatario appears at most
											// once across all three lists, under the rule its
											// first failing domicilio broke.
											destinatariosCCE196.append(coma(destinatariosCCE196)).append(complemento.getDestinatario().indexOf(destinatario));
											break;
										}
									}
								} else if(CPais.CAN == domicilio.getPais()) {
									if(!validatePattern(domicilio.getCodigoPostal(), FORMATO_CODIGO_POSTAL_CAN)) {
										destinatariosCCE195_1.append(coma(destinatariosCCE195_1)).append(complemento.getDestinatario().indexOf(destinatario));
										break;
									}
								} else if(CPais.USA == domicilio.getPais()) {
									if(!validatePattern(domicilio.getCodigoPostal(), FORMATO_CODIGO_POSTAL_USA)) {
										destinatariosCCE195_2.append(coma(destinatariosCCE195_2)).append(complemento.getDestinatario().indexOf(destinatario));
										break;
									}
								}
							}
						}
					}
				}
			}
			
			// Groups are appended in a fixed order: catalog mismatch, then CAN pattern, then USA
			// pattern.
			if(destinatariosCCE196.length() > 0) {
				CCE196.append(destinatariosCCE196);
				MSG.append(coma(MSG)).append(CCE196);
			}
			if(destinatariosCCE195_1.length() > 0) {
				CCE195_1.append(destinatariosCCE195_1);
				MSG.append(coma(MSG)).append(CCE195_1);
			}
			if(destinatariosCCE195_2.length() > 0) {
				CCE195_2.append(destinatariosCCE195_2);
				MSG.append(coma(MSG)).append(CCE195_2);
			}
		}
		
		if(MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		
		return resultado;
	}
}
