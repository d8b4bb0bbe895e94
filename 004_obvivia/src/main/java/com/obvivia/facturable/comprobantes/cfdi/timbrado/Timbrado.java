/*
 * Declares what a stamping provider offers: stamping a CFDI, cancelling with a stored certificate,
 * a supplied certificate or a CancelacionRequest, and fetching a cancellation receipt.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado;

import com.obvivia.facturable.comprobantes.cfdi.timbrado.exceptions.FechaException;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.zonas.FechaResponse;
import com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.zonas.WsFechaHoraEmision_Service;
import com.obvivia.facturable.io.CancelacionRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDateTime;

public interface Timbrado {
	RespuestaTimbrado timbraCFDI(String usr, String pwd, String xml, String idEmpresa);
	
	public ResultadoWS cancelarComprobante(String usr, String pwd, String rfc, String uuid, String idEmpresa, DBSessionTO session);
	public ResultadoWS cancelarComprobante(String usr, String pwd, String rfc, String uuid, String certificado, String passwordCert, DBSessionTO session);
	
	public ResultadoWS recuperarAcuseCancelacion(String usr, String pwd, String uuid);	

	ResultadoWS cancelarComprobanteNuevo(CancelacionRequest request, DBSessionTO session);
	
	/**
	 * Asks the date-and-time web service for the emission time at postal code cp, with the fixed
	 * user and password below, and throws FechaException with the service message when it flags an
	 * error. The returned text must be an ISO local date-time such as yyyy-MM-ddTHH:mm:ss; any
	 * other form makes LocalDateTime.parse throw an unchecked DateTimeParseException, which is not
	 * wrapped in FechaException.
	 */
	public default LocalDateTime getFechaTimbrado(String cp) throws FechaException{
		WsFechaHoraEmision_Service fhoy = new WsFechaHoraEmision_Service();
		String usuario = "USUARIO_PLACEHOLDER";
	    String password = "PASSWORD_PLACEHOLDER";
	    FechaResponse fechaResp = fhoy.getWsFechaHoraEmisionPort().fechaPorCodigoPostal(usuario, password, cp);
	    if(fechaResp.isIsError()){
	    	throw new FechaException(fechaResp.getMensaje());
	    }
		return LocalDateTime.parse(fechaResp.getFechaEmision());
	}
}
