/*
 * Checks that the receiver's locality key exists together with the address's state key, using a
 * LocalidadBLImp lookup, when the foreign-trade complement's receiver address is in Mexico. The
 * complement is read from input under "complemento", and the comprobante argument is not used. The
 * result starts as success (1 with the SUCCESS text). It turns into failure (0, with FAIL followed
 * by the collected text) only when the lookup finds nothing.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.receptor.domicilio;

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

public class ValidacionReceptorDomicilioLocalidad extends AbstractValidacion implements IValidacion {

	private final StringBuilder FAIL = new StringBuilder("CE.Receptor.Domicilio.Localidad")
			.append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder("CE.Receptor.Domicilio.Localidad")
			.append(" válido: ");
	private final StringBuilder MSG = new StringBuilder("");

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session,
			HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		// MSG is an instance field, so it is emptied before any check; otherwise text left from an
		// earlier call on the same object would turn this result into a failure.
		this.MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(this.SUCCESS.toString());

		ComercioExterior complemento = (ComercioExterior) input.get("complemento");

		// Any missing piece (complement, receiver, address, locality, state or country), or a
		// country other than MEX, skips the lookup and keeps the success result. An empty locality
		// or state string still reaches the lookup, since only null is tested.
		if (complemento != null && complemento.getReceptor() != null
				&& complemento.getReceptor().getDomicilio() != null
				&& complemento.getReceptor().getDomicilio().getLocalidad() != null
				&& complemento.getReceptor().getDomicilio().getEstado() != null
				&& complemento.getReceptor().getDomicilio().getPais() != null
				&& CPais.MEX == complemento.getReceptor().getDomicilio().getPais()) {
			
			LocalidadBLImp localidadBl = new LocalidadBLImp();
			
			LocalidadTO localidad = localidadBl.getByClaveLocalidadAndClaveEstado(complemento.getReceptor().getDomicilio().getLocalidad(), complemento.getReceptor().getDomicilio().getEstado());
			
			if (localidad == null) {
				
				this.MSG.append(this.coma(this.MSG)).append("el atributo (")
						.append(complemento.getReceptor().getDomicilio().getLocalidad()).append(") ")
						.append("CE.Receptor.Domicilio.Localidad").append(" debe contener una clave que corresponda al estado ")
						.append(complemento.getReceptor().getDomicilio().getEstado());
				
			}

		}

		if (this.MSG.length() > 0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(this.FAIL).append(this.MSG).toString());
		}

		return resultado;
	}

}
