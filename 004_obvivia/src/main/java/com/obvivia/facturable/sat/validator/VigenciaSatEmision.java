/*
 * Queries the SAT CFDI web service with an expression string. It copies the response's status
 * code, state, cancellability and cancellation status into a RespuestaSat without interpreting
 * them. Port creation, the 3000 and 5000 timeouts, and wrapping runtime failures in
 * ConexionException follow the same steps as ValidadorVigenciaSat.
 */
package com.obvivia.facturable.sat.validator;

import com.obvivia.facturable.sat.ConexionException;
import com.obvivia.facturable.sat.RespuestaSat;
import com.obvivia.ws.sat.v20.Acuse;
import com.obvivia.ws.sat.v20.ConsultaCFDIService;
import com.obvivia.ws.sat.v20.IConsultaCFDIService;

import javax.xml.ws.BindingProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VigenciaSatEmision {

	private static final Logger log = LoggerFactory.getLogger(VigenciaSatEmision.class);

	public RespuestaSat validaVigenciaComprobanteEnSAT(String cadena) throws ConexionException {
		RespuestaSat estatus = null;

		ConsultaCFDIService ws = new ConsultaCFDIService();
		IConsultaCFDIService port = ws.getBasicHttpBindingIConsultaCFDIService();

		/*
		 * TimeOut explicitos para que el WS no tarde tanto en devolver resultados de consulta
		 * */
		((BindingProvider) port).getRequestContext().put("com.sun.xml.internal.ws.connect.timeout", 3000);
		((BindingProvider) port).getRequestContext().put("com.sun.xml.internal.ws.request.timeout", 5000);

		Acuse acuse;

		try {
			acuse = port.consulta(cadena);
		} catch (RuntimeException e) {
			throw new ConexionException( e );
		}
		
		estatus = new RespuestaSat();
		// Each value is copied as the service returns it, so a caller gets the raw text, such as
		// "Vigente", and must map it to an EstatusSAT itself.
		estatus.setCodigoEstatus(acuse.getCodigoEstatus().getValue());
		estatus.setEstado(acuse.getEstado().getValue());
		estatus.setEsCancelable(acuse.getEsCancelable().getValue());
		estatus.setEstatusCancelacion(acuse.getEstatusCancelacion().getValue());
		
		return estatus;
	}
}
