/*
 * Checks, for a version 3.3 comprobante, that the Localidad key of each MEX destinatario domicilio
 * belongs to the domicilio's Estado according to the localidad catalog. Indices of destinatarios
 * with a failing domicilio go into one list, which is attached to MSG after the loop. A non-empty
 * MSG yields result 0 with FAIL plus the message; otherwise the result is 1 with the success text.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.destinatario.domicilio;

import com.obvivia.facturable.admin.blImp.LocalidadBLImp;
import com.obvivia.facturable.admin.to.LocalidadTO;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

/**
 * <b>Nodo:</b> <code>CE.Destintario.Domicilio.Localidad</code></br>
 *
 * </br>
 *
 * <table cellpadding="2" cellspacing="2" border="1">
 * <thead><tr><th>Criterio</th><th>Código de Error</th><th>Descripción</th></tr></thead>
 * <tbody>
 * <tr><td>debe contener una clave que corresponda al atributo estado <Atributo>, cuando el país es MEX</td></div>
 * </tbody>
 * </table>
 */
public class ValidacionDestinatarioDomicilioLocalidad extends AbstractValidacion implements IValidacion {
	
	private final StringBuilder FAIL = new StringBuilder().append("CE.Destintario.Domicilio.Localidad").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder().append("CE.Destintario.Domicilio.Localidad").append(" válido: ");
	private final StringBuilder MSG = new StringBuilder("");
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		// Validity is assumed up front and overturned only when MSG collects a phrase.
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		
		// The comprobante parameter is replaced by the map entry under "comprobante", whose
		// version gates the whole check.
		comprobante = (Comprobante) input.get("comprobante");
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		
		if(complemento != null) {
			StringBuilder CCE192 = new StringBuilder("")
					.append("el atributo ").append("CE.Destintario.Domicilio.Localidad")
					.append(" debe contener una clave que corresponda al atributo ").append("CE.Destintario.Domicilio.Estado")
					.append(" para los destinatarios: ");
			StringBuilder destinatariosCCE192 = new StringBuilder("");
			
			if("3.3".equals(comprobante.getVersion())
					&& complemento.getDestinatario() != null
					&& complemento.getDestinatario().size() > 0) {
				for(ComercioExterior.Destinatario destinatario : complemento.getDestinatario()) {
					if(destinatario.getDomicilio() != null && destinatario.getDomicilio().size() > 0) {
						for(ComercioExterior.Destinatario.Domicilio domicilio : destinatario.getDomicilio()) {
							// Only MEX domicilios with both Localidad and Estado non-empty are
							// looked up. When Estado is missing, the pairing cannot be checked and
							// the domicilio passes.
							if(domicilio.getPais() != null
									&& CPais.MEX == domicilio.getPais()
									&& domicilio.getLocalidad() != null && !domicilio.getLocalidad().isEmpty()
									&& domicilio.getEstado() != null && !domicilio.getEstado().isEmpty()) {
								LocalidadBLImp localidadBl = new LocalidadBLImp();
								// The catalog is queried with the localidad key and the estado key
								// together, and a null answer marks the destinatario.
								LocalidadTO localidad = localidadBl.getByClaveLocalidadAndClaveEstado(
										domicilio.getLocalidad(),
										domicilio.getEstado());
								if(localidad == null) {
									destinatariosCCE192.append(coma(destinatariosCCE192)).append(complemento.getDestinatario().indexOf(destinatario));
									// Breaking here lists each destinatario once and leaves its
									// other domicilios unchecked; for example, failures in
									// destinatarios 1 and 3 give indices 1 and 3.
									break;
								}
							}
						}
					}
				}
			}
			
			if(destinatariosCCE192.length() > 0) {
				CCE192.append(destinatariosCCE192);
				MSG.append(coma(MSG)).append(CCE192);
			}
		}
		
		// The result becomes 0 only when at least one destinatario was reported.
		if(MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		
		return resultado;
	}
}
