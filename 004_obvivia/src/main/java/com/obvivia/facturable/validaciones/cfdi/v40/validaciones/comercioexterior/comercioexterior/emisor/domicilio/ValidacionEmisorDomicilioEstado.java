/*
 * Checks that the emitter address state in a ComercioExterior complement is a state key the state
 * catalog lists under Mexico. The check runs only when the address country is Mexico. Other
 * countries, or a missing state, leave the preset success result unchanged.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior.emisor.domicilio;

import com.obvivia.facturable.admin.blImp.EstadoSatBLImp;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionEmisorDomicilioEstado extends AbstractValidacion implements IValidacion {

	private final StringBuilder FAIL = new StringBuilder("CE.Emisor.Domicilio.Estado").append(" inválido: ");
	
	private final StringBuilder SUCCESS = new StringBuilder("CE.Emisor.Domicilio.Estado").append(" válido: ");
	
	private final StringBuilder MSG = new StringBuilder("");

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		// MSG belongs to the instance. Clearing it first keeps text from earlier calls out of this
		// result.
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(this.SUCCESS.toString());
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");

		if (complemento != null
				&& complemento.getEmisor() != null
				&& complemento.getEmisor().getDomicilio() != null
				&& complemento.getEmisor().getDomicilio().getPais() != null
				&& CPais.MEX == complemento.getEmisor().getDomicilio().getPais()
				&& complemento.getEmisor().getDomicilio().getEstado() != null) {
			
			EstadoSatBLImp estadoSATBl = new EstadoSatBLImp();
			// Both keys go to the lookup as strings through value(). The country is always
			// Mexico's key, because the guard already required it.
			EstadoTO estado = estadoSATBl.getByClaveEstadoAndClavePais(
				complemento.getEmisor().getDomicilio().getEstado().value(), CPais.MEX.value());
			
			// A null lookup means the pair is not cataloged, so the state key and Mexico's key are
			// written into the message.
			if(estado == null) {
				MSG
				.append(coma(MSG))
				.append("el atributo (")
				.append(complemento.getEmisor().getDomicilio().getEstado().value())
				.append(") ")
				.append("CE.Emisor.Domicilio.Estado")
				.append(" debe contener una clave que corresponda al país ")
				.append(CPais.MEX.value());
			}
		}
		
		// Valida Mensaje final
		if (MSG.length() > 0) {
			// Any accumulated text makes the result 0 with FAIL as the prefix. Otherwise the
			// result stays 1 with SUCCESS.
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(this.FAIL).append(MSG).toString());
		}
		return resultado;
	}
}
