/*
 * Queries the SAT CFDI web service with an expression string and turns the response into an
 * EstatusSAT id. It returns that id together with the client and record ids in a
 * RequestVigenciaArchivo. Each call builds a new service port, sets a 3000 connect timeout and a
 * 5000 request timeout, and wraps any runtime failure from the query in ConexionException. The
 * response's state and code are compared with VIGENTE, then INVALIDO, then NO_ENCONTRADO, and a
 * match is needed on both. Any other pair counts as NO_VIGENTE.
 */
package com.obvivia.facturable.sat.validator;

import com.obvivia.facturable.enums.EstatusSAT;
import com.obvivia.facturable.io.RequestVigenciaArchivo;
import com.obvivia.facturable.sat.ConexionException;
import com.obvivia.ws.sat.v20.Acuse;
import com.obvivia.ws.sat.v20.ConsultaCFDIService;
import com.obvivia.ws.sat.v20.IConsultaCFDIService;

import javax.xml.ws.BindingProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidadorVigenciaSat {

	private static final Logger log = LoggerFactory.getLogger(ValidadorVigenciaSat.class);
	
	public RequestVigenciaArchivo validaVigenciaComprobanteEnSAT(Integer idCliente, Integer idRegistro, String cadena) {
		int estatus = 0;
		
		ConsultaCFDIService ws = new ConsultaCFDIService();
		IConsultaCFDIService port = ws.getBasicHttpBindingIConsultaCFDIService();

		/*
		 * TimeOut explicitos para que el WS no tarde tanto en devolver resultados de consulta
		 * */		
		((BindingProvider)port).getRequestContext().put("com.sun.xml.internal.ws.connect.timeout", 3000);
		((BindingProvider)port).getRequestContext().put("com.sun.xml.internal.ws.request.timeout", 5000);
		
		Acuse acuse;
		
		/* 
		 * MANEJO DE EXCEPCIONES DE WEBSERVICE
		 */
		try {
			// JAX-WS reports failures such as timeouts as WebServiceException, which is a
			// RuntimeException, so they are rethrown here as ConexionException.
			acuse = port.consulta(cadena);
		} catch (RuntimeException e) {	
			throw new ConexionException(e);
		}

		if (acuse != null) {
			log.info(acuse.toString());
		}

		// COMPROBANTE VIGENTE
		if (EstatusSAT.VIGENTE.getEstado().equals(acuse.getEstado().getValue())
			&& EstatusSAT.VIGENTE.getCodigoEstatus().equals(acuse.getCodigoEstatus().getValue()))  {
			estatus = EstatusSAT.VIGENTE.getId();
		} 
		// FACTURA INVALIDA
		else if (EstatusSAT.INVALIDO.getEstado().equals(acuse.getEstado().getValue())
				&& EstatusSAT.INVALIDO.getCodigoEstatus().equals(acuse.getCodigoEstatus().getValue())) {
			estatus = EstatusSAT.INVALIDO.getId();
		}
		// FACTURA NO ENCONTRADA 
		else if ( EstatusSAT.NO_ENCONTRADO.getEstado().equals(acuse.getEstado().getValue())
				&& EstatusSAT.NO_ENCONTRADO.getCodigoEstatus().equals(acuse.getCodigoEstatus().getValue())) {
			estatus = EstatusSAT.NO_ENCONTRADO.getId();
		}
		// FACTURA NO VIGENTE (CANCELADA)
		else {
			// Example: state "Cancelado" with code "S - Comprobante obtenido satisfactoriamente."
			// ends up here. So does any pair that matches none of the three earlier checks.
			estatus = EstatusSAT.NO_VIGENTE.getId();
		}
		
		RequestVigenciaArchivo request = new RequestVigenciaArchivo();
		request.setEstatus(estatus);
		request.setIdCliente(idCliente);
		request.setIdRegistro(idRegistro);
		
		return request;
	}
	
}
