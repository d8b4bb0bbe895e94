/*
 * Declares the remote service's two operations for JAX-WS, which builds a client proxy from these
 * annotations. Each call sends the four parameters wrapped in the request class named by
 * RequestWrapper and unwraps the response class named by ResponseWrapper. A fault is turned into
 * EmisionTimbradoException_Exception. Both operations take the same credentials, service id and
 * XML bytes and differ only in what they return.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Action;
import javax.xml.ws.FaultAction;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "WsEmisionTimbrado33", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/")
@XmlSeeAlso({
    // Lets JAXB find the element declarations, including the scoped xml payloads, that the wrapper
    // classes alone don't carry.
    ObjectFactory.class
})
public interface WsEmisionTimbrado33 {


    // Sends the XML bytes with the credentials and service id and returns the service's
    // WsResponseBO. The Action values set the WS-Addressing action of the request, the response
    // and the fault.
    @WebMethod(operationName = "EmitirTimbrar")
    @Action(input = "http://cfdi.ws2.facturehoy.certus.com/WsEmisionTimbrado33/EmitirTimbrarRequest", output = "http://cfdi.ws2.facturehoy.certus.com/WsEmisionTimbrado33/EmitirTimbrarResponse", fault = {
        @FaultAction(className = EmisionTimbradoException_Exception.class, value = "http://cfdi.ws2.facturehoy.certus.com/WsEmisionTimbrado33/EmitirTimbrar/Fault/EmisionTimbradoException")
    })
    @RequestWrapper(localName = "EmitirTimbrar", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33.EmitirTimbrar")
    @ResponseWrapper(localName = "EmitirTimbrarResponse", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33.EmitirTimbrarResponse")
    @WebResult(targetNamespace = "")
    public WsResponseBO emitirTimbrar(
        @WebParam(name = "usuario", targetNamespace = "")
        String usuario,
        @WebParam(name = "contrasenia", targetNamespace = "")
        String contrasenia,
        @WebParam(name = "idServicio", targetNamespace = "")
        int idServicio,
        @WebParam(name = "xml", targetNamespace = "")
        byte[] xml)
        throws EmisionTimbradoException_Exception
    ;

    // Takes the same inputs as emitirTimbrar but yields a plain string instead of a WsResponseBO.
    // A service fault arrives as EmisionTimbradoException_Exception.
    @WebMethod(operationName = "CodigoConfirmacion")
    @Action(input = "http://cfdi.ws2.facturehoy.certus.com/WsEmisionTimbrado33/CodigoConfirmacionRequest", output = "http://cfdi.ws2.facturehoy.certus.com/WsEmisionTimbrado33/CodigoConfirmacionResponse", fault = {
        @FaultAction(className = EmisionTimbradoException_Exception.class, value = "http://cfdi.ws2.facturehoy.certus.com/WsEmisionTimbrado33/CodigoConfirmacion/Fault/EmisionTimbradoException")
    })
    @RequestWrapper(localName = "CodigoConfirmacion", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33.CodigoConfirmacion")
    @ResponseWrapper(localName = "CodigoConfirmacionResponse", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33.CodigoConfirmacionResponse")
    @WebResult(targetNamespace = "")
    public String codigoConfirmacion(
        @WebParam(name = "usuario", targetNamespace = "")
        String usuario,
        @WebParam(name = "contrasenia", targetNamespace = "")
        String contrasenia,
        @WebParam(name = "idServicio", targetNamespace = "")
        int idServicio,
        @WebParam(name = "xml", targetNamespace = "")
        byte[] xml)
        throws EmisionTimbradoException_Exception
    ;

}
