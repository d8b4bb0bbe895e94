/*
 * Checks that the Estado key of each MEX, CAN or USA destinatario domicilio is known for that
 * country in the state catalog, which is queried with the estado key and the country's value.
 * Indices of destinatarios with a failing domicilio are gathered into one list that is appended to
 * MSG after the loop. A non-empty MSG turns the result into 0 with FAIL plus the message;
 * otherwise it stays 1 with the success text.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.destinatario.domicilio;

import com.obvivia.facturable.admin.blImp.EstadoSatBLImp;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

/**
 * <b>Nodo:</b> <code>CE.Destintario.Domicilio.Estado</code></br>
 *
 * </br>
 *
 * <table cellpadding="2" cellspacing="2" border="1">
 * <thead><tr><th>Criterio</th><th>Código de Error</th><th>Descripción</th></tr></thead>
 * <tbody>
 * <tr><td>debe contener una clave de estado que corresponda al atributo país <Atributo></td></div>
 * </tbody>
 * </table>
 */
public class ValidacionDestinatarioDomicilioEstado extends AbstractValidacion implements IValidacion {
	
	private final StringBuilder FAIL = new StringBuilder().append("CE.Destintario.Domicilio.Estado").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder().append("CE.Destintario.Domicilio.Estado").append(" válido: ");
	private final StringBuilder MSG = new StringBuilder("");
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		// MSG belongs to the instance and outlives a call, so it is reset here.
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());
		
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");
		
		if(complemento != null) {
			StringBuilder CCE194 = new StringBuilder("")
					.append("el atributo ").append("CE.Destintario.Domicilio.Estado")
					.append(" debe contener una clave que corresponda al atributo ").append("CE.Destintario.Domicilio.Pais")
					.append(" para los destinatarios: ");
			StringBuilder destinatariosCCE194 = new StringBuilder("");
			
			if(complemento.getDestinatario() != null && complemento.getDestinatario().size() > 0) {
				for(ComercioExterior.Destinatario destinatario : complemento.getDestinatario()) {
					if(destinatario.getDomicilio() != null && destinatario.getDomicilio().size() > 0) {
						for(ComercioExterior.Destinatario.Domicilio domicilio : destinatario.getDomicilio()) {
							// Domicilios of any other country, or with a missing or empty Estado,
							// are not looked up and cannot fail this rule.
							if(domicilio.getPais() != null
									&& (CPais.MEX == domicilio.getPais() || CPais.CAN == domicilio.getPais() || CPais.USA == domicilio.getPais())
									&& CPais.ZZZ != domicilio.getPais()
									&& domicilio.getEstado() != null && !domicilio.getEstado().isEmpty()) {
								EstadoSatBLImp estadoSATBl = new EstadoSatBLImp();
								// The country is passed as its enum value, so a MEX domicilio is
								// looked up under the MEX key.
								EstadoTO estado = estadoSATBl.getByClaveEstadoAndClavePais(domicilio.getEstado(), domicilio.getPais().value());
								// A null result means the estado and country pair was not found,
								// and the destinatario is reported.
								if(estado == null) {
									destinatariosCCE194.append(coma(destinatariosCCE194)).append(complemento.getDestinatario().indexOf(destinatario));
									// Leaving the inner loop reports each destinatario once, by
									// its list index, and skips its remaining domicilios.
									break;
								}
							}
						}
					}
				}
			}
			
			// With no failures the prefix in CCE194 is discarded and MSG stays empty.
			if(destinatariosCCE194.length() > 0) {
				CCE194.append(destinatariosCCE194);
				MSG.append(coma(MSG)).append(CCE194);
			}
		}
		
		if(MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		
		return resultado;
	}
}
