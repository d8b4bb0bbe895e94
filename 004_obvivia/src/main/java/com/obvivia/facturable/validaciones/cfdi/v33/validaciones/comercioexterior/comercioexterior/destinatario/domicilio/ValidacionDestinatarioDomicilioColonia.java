/*
 * Checks, for a version 3.3 comprobante, that the colonia key of each MEX destinatario domicilio
 * is found in the colonia catalog together with its postal code. The indices of destinatarios with
 * a failing domicilio are collected in one list, which is appended to MSG after the loop. A
 * non-empty MSG makes the result 0 with FAIL and the message; otherwise it stays 1 with the
 * success text.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.destinatario.domicilio;

import com.obvivia.facturable.admin.blImp.ColoniaBLImp;
import com.obvivia.facturable.admin.to.ColoniaTO;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

/**
 * <b>Nodo:</b> <code>CE.Destintario.Domicilio.Colonia</code></br>
 *
 * </br>
 *
 * <table cellpadding="2" cellspacing="2" border="1">
 * <thead><tr><th>Criterio</th><th>Código de Error</th><th>Descripción</th></tr></thead>
 * <tbody>
 * <tr><td>debe tener un valor del catálogo de colonia donde la columna 'código postal' sea igual a la clave registrada del atributo código postal <Atributo></td></div>
 * </tbody>
 * </table>
 */
public class ValidacionDestinatarioDomicilioColonia extends AbstractValidacion implements IValidacion {
	
	private final StringBuilder FAIL = new StringBuilder().append("CE.Destintario.Domicilio.Colonia").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder().append("CE.Destintario.Domicilio.Colonia").append(" válido: ");
	private final StringBuilder MSG = new StringBuilder("");
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		// MSG is shared across calls on this instance and so is cleared first.
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		
		// The version tested below comes from the comprobante in input under "comprobante", which
		// replaces the parameter.
		comprobante = (Comprobante) input.get("comprobante");
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		
		if(complemento != null) {
			// The lookup below covers only MEX domicilios whose colonia is a four-character key and
			// whose postal code is set. A colonia given by name is not checked here.
			StringBuilder CCE191 = new StringBuilder("")
					.append("el atributo ").append("CE.Destintario.Domicilio.Colonia")
					.append(" debe tener un valor del catálogo de colonia donde la columna 'código postal' sea igual a la clave registrada en el atributo ")
					.append("CE.Destintario.Domicilio.CodigoPostal")
					.append("cuando la clave del país es ").append(CPais.MEX.value())
					.append(" y la versión de CFDI es 3.3 para los destinatarios: ");
			StringBuilder destinatariosCCE91 = new StringBuilder("");
			
			// Comprobantes of other versions, and complements without destinatarios, leave the
			// result valid.
			if("3.3".equals(comprobante.getVersion())
					&& complemento.getDestinatario() != null
					&& complemento.getDestinatario().size() > 0) {
				for(ComercioExterior.Destinatario destinatario : complemento.getDestinatario()) {
					if(destinatario.getDomicilio() != null && destinatario.getDomicilio().size() > 0) {
						for(ComercioExterior.Destinatario.Domicilio domicilio : destinatario.getDomicilio()) {
							if(CPais.MEX == domicilio.getPais()
									&& domicilio.getColonia() != null && !domicilio.getColonia().isEmpty() && domicilio.getColonia().length() == 4
									&& domicilio.getCodigoPostal() != null && !domicilio.getCodigoPostal().isEmpty()) {
								// A new catalog object is created for every domicilio that
								// qualifies.
								ColoniaBLImp coloniaBl = new ColoniaBLImp();
								ColoniaTO colonia = coloniaBl.getByCodigoColoniaAndCodigoPostal(
										domicilio.getColonia(),
										domicilio.getCodigoPostal());
								// A null from the lookup with the colonia key and postal code
								// marks the destinatario as failing.
								if(colonia == null) {
									// The break records each destinatario at most once: if its
									// first domicilio fails, its later domicilios are not checked.
									destinatariosCCE91.append(coma(destinatariosCCE91)).append(complemento.getDestinatario().indexOf(destinatario));
									break;
								}
							}
						}
					}
				}
			}
			
			// The rule text is attached only when at least one index was recorded.
			if(destinatariosCCE91.length() > 0) {
				CCE191.append(destinatariosCCE91);
				MSG.append(coma(MSG)).append(CCE191);
			}
		}
		
		if(MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		
		return resultado;
	}
}
