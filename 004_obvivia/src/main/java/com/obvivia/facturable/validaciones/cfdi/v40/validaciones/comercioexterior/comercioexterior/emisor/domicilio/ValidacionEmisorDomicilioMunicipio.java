/*
 * Checks that the emitter address municipality in the ComercioExterior complement is a key the
 * municipality catalog lists under the address's state. It runs for any comprobante version and
 * needs only the 'complemento' entry. When the municipality or state is absent, it skips the
 * lookup and leaves the preset success.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior.emisor.domicilio;

import com.obvivia.facturable.admin.blImp.MunicipioSatBLImp;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionEmisorDomicilioMunicipio extends AbstractValidacion implements IValidacion {

	private final StringBuilder FAIL = new StringBuilder("CE.Emisor.Domicilio.Municipio").append(" inválido: ");
	
	private final StringBuilder SUCCESS = new StringBuilder("CE.Emisor.Domicilio.Municipio").append(" válido: ");
	
	private final StringBuilder MSG = new StringBuilder("");

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		// MSG belongs to the instance. Emptying it here means only this call's findings decide the
		// result.
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(this.SUCCESS.toString());
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");

		if (complemento != null
				&& complemento.getEmisor() != null
				&& complemento.getEmisor().getDomicilio() != null
				&& complemento.getEmisor().getDomicilio().getMunicipio() != null
				&& !complemento.getEmisor().getDomicilio().getMunicipio().isEmpty()
				&& complemento.getEmisor().getDomicilio().getEstado() != null) {
			
			// A new catalog object is created on each call that reaches the lookup.
			MunicipioSatBLImp municipioSATBl = new MunicipioSatBLImp();
			// The key pair is the municipality plus the state's string value. For example, a
			// municipality key that exists only under a different state yields null.
			MunicipioTO municipio = municipioSATBl
				.getMunicipioByClaveMunicipioAndClaveEstado(complemento.getEmisor().getDomicilio().getMunicipio(),
					complemento.getEmisor().getDomicilio().getEstado().value());
			
			// Null means the pair is absent, so both keys are written into the failure text.
			if(municipio == null) {
				MSG
				.append(coma(MSG))
				.append("el atributo (")
				.append(complemento.getEmisor().getDomicilio().getMunicipio())
				.append(") ")
				.append("CE.Emisor.Domicilio.Municipio")
				.append(" debe contener una clave que corresponda al estado ")
				.append(complemento.getEmisor().getDomicilio().getEstado().value());
			}
		}
		
		// Valida Mensaje final
		if (MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(this.FAIL).append(MSG).toString());
		}
		return resultado;
	}
}
