package com.obvivia.facturable.comprobantes.retenciones.timbrado.stubs;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

/**
 * Port of the PAC's stamping service for Retenciones 2.0.
 */
@WebService(name = "WsTimbradoRetenciones20", targetNamespace = "http://cfdi.ws4.facturehoy.certus.com/")
public interface WsTimbradoRetenciones20 {

    /**
     * Operation and parameter names, and their empty namespaces, must match the service's WSDL.
     * usuario and contrasenia travel as ordinary parameters of each call, and xml is sent as
     * base64.
     */
    @WebMethod(operationName = "EmitirTimbrarRetenciones")
    @WebResult(targetNamespace = "")
    WsResponseBO emitirTimbrarRetenciones(@WebParam(name = "usuario", targetNamespace = "") String usuario,
            @WebParam(name = "contrasenia", targetNamespace = "") String contrasenia,
            @WebParam(name = "idServicio", targetNamespace = "") int idServicio,
            @WebParam(name = "xml", targetNamespace = "") byte[] xml);
}
