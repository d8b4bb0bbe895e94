/*
 * Checks that the receiver's municipality key exists for the address's state key, using
 * MunicipioSatBLImp, for a CFDI 3.3 foreign-trade complement whose receiver address is in Mexico.
 * Both the comprobante and the complement come from input under "comprobante" and "complemento". A
 * lookup returning null appends one text to MSG. A non-empty MSG turns the success result (1) into
 * failure (0), prefixed by FAIL.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.receptor.domicilio;

import com.obvivia.facturable.admin.blImp.MunicipioSatBLImp;
import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionReceptorDomicilioMunicipio extends AbstractValidacion implements IValidacion {

	private final StringBuilder FAIL = new StringBuilder("CE.Receptor.Domicilio.Municipio")
			.append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder("CE.Receptor.Domicilio.Municipio")
			.append(" válido: ");
	private final StringBuilder MSG = new StringBuilder("");

	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session,
			HashMap<String, Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		this.MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(this.SUCCESS.toString());

		// The comprobante passed in is overwritten here, so the map entry decides which document
		// is checked, including the version tested below.
		comprobante = (Comprobante) input.get("comprobante");

		ComercioExterior complemento = (ComercioExterior) input.get("complemento");

		// An empty municipality or state string also skips the lookup, as does any version other
		// than "3.3" or any country other than MEX.
		if (complemento != null && "3.3".equals(comprobante.getVersion())
				&& complemento.getReceptor() != null
				&& complemento.getReceptor().getDomicilio() != null
				&& complemento.getReceptor().getDomicilio().getMunicipio() != null
				&& !complemento.getReceptor().getDomicilio().getMunicipio().isEmpty()
				&& complemento.getReceptor().getDomicilio().getEstado() != null
				&& !complemento.getReceptor().getDomicilio().getEstado().isEmpty()
				&& complemento.getReceptor().getDomicilio().getPais() != null
				&& CPais.MEX == complemento.getReceptor().getDomicilio().getPais()) {
			
			MunicipioSatBLImp municipioSATBl = new MunicipioSatBLImp();
			
			MunicipioTO municipio = municipioSATBl.getMunicipioByClaveMunicipioAndClaveEstado(complemento.getReceptor().getDomicilio().getMunicipio(), complemento.getReceptor().getDomicilio().getEstado());
			
			// A null result means no catalog entry pairs this municipality key with this state
			// key. The text then names both values, e.g. "el atributo (X)
			// CE.Receptor.Domicilio.Municipio debe contener una clave que corresponda al estado
			// Y".
			if (municipio == null) {
				
				this.MSG.append(this.coma(this.MSG)).append("el atributo (")
						.append(complemento.getReceptor().getDomicilio().getMunicipio()).append(") ")
						.append("CE.Receptor.Domicilio.Municipio").append(" debe contener una clave que corresponda al estado ")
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
