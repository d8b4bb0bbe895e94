/*
 * Checks whether the issuer Domicilio node of the foreign-trade complement is present, depending
 * on the invoice version read from the input map. Version "3.2" requires the node to be absent,
 * and version "3.3" requires it when the complement has an issuer. Any other version string, or a
 * null one, gets no check. A violation is written into MSG and turns the result from 1 into 0.
 */
package com.obvivia.facturable.validaciones.cfdi.v40.validaciones.comercioexterior.comercioexterior.emisor;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior.ComercioExterior;
import com.obvivia.facturable.comprobantes.cfdi.v40.Comprobante;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.AbstractValidacion;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.IValidacion;

import java.util.HashMap;

public class ValidacionEmisorDomicilio extends AbstractValidacion implements IValidacion{
	
	private final StringBuilder FAIL = new StringBuilder("CE.Emisor.Domicilio").append(" inválido: ");
	private final StringBuilder SUCCESS = new StringBuilder("CE.Emisor.Domicilio").append(" válido: ");
	private final StringBuilder MSG = new StringBuilder("");
	
	@Override
	public ResultadoWS validar(Comprobante comprobante,DBSessionTO session, HashMap<String,Object> input) {
		ResultadoWS resultado = new ResultadoWS();
		MSG.setLength(0);
		resultado.setResultado(1);
		resultado.setMensaje(SUCCESS.toString());

		// The argument is replaced by the "comprobante" entry of the input map, which supplies the
		// version compared below.
		comprobante = (Comprobante) input.get("comprobante");
		ComercioExterior complemento = (ComercioExterior)input.get("complemento");
		
		if(complemento != null) {
			  
			if("3.2".equals(comprobante.getVersion())) {
				if(complemento.getEmisor() != null && complemento.getEmisor().getDomicilio() != null) {
					MSG.append(coma(MSG)).append(" el nodo ")
					.append("CE.Emisor.Domicilio")
					.append(" no debe registrarse si la versión (").append(comprobante.getVersion()).append(") ")
					.append(" del comprobante es ").append("3.2");
				}
				
			}else if("3.3".equals(comprobante.getVersion())) {
				
				// Under "3.3", a complement with no Emisor at all produces no message, so only an
				// issuer without a Domicilio fails.
				if(complemento.getEmisor() != null
						&& complemento.getEmisor().getDomicilio() == null)
				{
					MSG.append(coma(MSG)).append(" el nodo ")
					.append("CE.Emisor.Domicilio")
					.append(" debe registrarse si la versión (").append(comprobante.getVersion()).append(") ")
					.append(" del comprobante es ").append("3.3");
				}
			}
		}
		
		
		// At most one message is added per call, since only one version branch can run.
		if(MSG.length()>0) {
			resultado.setResultado(0);
			resultado.setMensaje(new StringBuilder(FAIL).append(MSG).toString());
		}
		
		return resultado;
	}
	
}
