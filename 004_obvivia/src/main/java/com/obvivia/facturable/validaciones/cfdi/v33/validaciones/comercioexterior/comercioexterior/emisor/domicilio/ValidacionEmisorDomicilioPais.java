/*
 * Checks that, for a comprobante of version "3.3", the foreign-trade complement's emitter country
 * is CPais.MEX whenever it is given. No catalogue lookup is involved. validar reads the
 * comprobante and complemento from the input map and starts from result 1 with the success text.
 * Any other country appends failure text to MSG, which makes the result 0 with FAIL as the prefix.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones.comercioexterior.comercioexterior.emisor.domicilio;

import com.obvivia.facturable.comprobantes.cfdi.v33.CPais;
import com.obvivia.facturable.comprobantes.cfdi.v33.Comprobante;
import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionEmisorDomicilioPais extends AbstractValidacion  implements IValidacion{
	private final StringBuilder FAIL = new StringBuilder("CE.Emisor.Domicilio.Pais").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder("CE.Emisor.Domicilio.Pais").append(" válido: ");
	private final StringBuilder MSG = new StringBuilder("");
	
	@Override
	public ResultadoWS validar(Comprobante comprobante, DBSessionTO session, HashMap<String, Object> input) {
		ResultadoWS resultado  = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());

		comprobante = (Comprobante) input.get("comprobante");
		ComercioExterior complemento = (ComercioExterior) input.get("complemento");

		if(complemento!=null){
			if("3.3".equals(comprobante.getVersion())){
				if(complemento.getEmisor() != null && complemento.getEmisor().getDomicilio() != null){
					// A null country passes, and any constant other than MEX fails. The comparison
					// is by identity, which is valid for enum constants.
					if(complemento.getEmisor().getDomicilio().getPais() != null  && complemento.getEmisor().getDomicilio().getPais() != CPais.MEX){
						// The rejected country is appended through its string form, while the
						// expected key comes from CPais.MEX.value(), so the two may be written
						// differently in the message.
						MSG.append(coma(MSG)).append("el atributo ").append("(").append(complemento.getEmisor().getDomicilio().getPais()).append(") ").append("CE.Emisor.Domicilio.Pais").append(" debe tener la clave ").append(CPais.MEX.value()).append(" si la versión (").append(comprobante.getVersion()).append(") es ").append("3.3") ;
					}
				}
			}
		}

		if(MSG.length()>0){
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		
		return resultado;
	}
	
}
