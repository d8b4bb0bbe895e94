/*
 * JAX-WS client contract for one SOAP operation. A proxy built from this interface wraps the
 * credentials, service id and XML bytes in an EmitirTimbrar request element, then unwraps the
 * returned EmitirTimbrarResponse and hands back only its WsResponseBO. A SOAP fault carrying an
 * EmisionTimbradoException detail surfaces as EmisionTimbradoException_Exception, whose
 * getFaultInfo gives the code and message.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cfdi40;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Action;
import javax.xml.ws.FaultAction;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * This namespace is shared with the wrapper elements, the action URIs and the WebFault of
 * EmisionTimbradoException_Exception.
 */
@WebService(name = "WsEmisionTimbrado40", targetNamespace = "http://cfdi.ws4.facturehoy.certus.com/")
@XmlSeeAlso({
        // Listing ObjectFactory lets JAXB pick up the types it registers when building its
        // context.
        ObjectFactory.class
})
public interface WsEmisionTimbrado40 {

    // Empty parameter namespaces make each child of the request wrapper unqualified, and JAXB
    // sends the xml byte array as base64Binary text.
    @WebMethod(
            operationName = "EmitirTimbrar")
    @WebResult(targetNamespace = "")
    @RequestWrapper(
            localName = "EmitirTimbrar",
            targetNamespace = "http://cfdi.ws4.facturehoy.certus.com/",
            className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.EmitirTimbrar")
    @ResponseWrapper(
            localName = "EmitirTimbrarResponse",
            targetNamespace = "http://cfdi.ws4.facturehoy.certus.com/",
            className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cfdi40.EmitirTimbrarResponse")
    @Action(
            input = "http://cfdi.ws4.facturehoy.certus.com/WsEmisionTimbrado40/EmitirTimbrarRequest",
            output = "http://cfdi.ws4.facturehoy.certus.com/WsEmisionTimbrado40/EmitirTimbrarResponse",
            fault = {
                @FaultAction(className = EmisionTimbradoException_Exception.class, value = "http://cfdi.ws4.facturehoy.certus.com/WsEmisionTimbrado40/EmitirTimbrar/Fault/EmisionTimbradoException")
            })
    WsResponseBO emitirTimbrar(
        @WebParam(name = "usuario", targetNamespace = "")
        String usuario,
        @WebParam(name = "contrasenia", targetNamespace = "")
        String contrasenia,
        @WebParam(name = "idServicio", targetNamespace = "")
        int idServicio,
        @WebParam(name = "xml", targetNamespace = "")
        byte[] xml)
        throws EmisionTimbradoException_Exception;
}
