/*
 * Declares the SOAP client contract for three cancellation operations of a remote web service. A
 * JAX-WS runtime builds a proxy from this interface. Each call is packed into the request wrapper
 * bean named in its annotations, sent with the given action URI, and unpacked from the response
 * wrapper into a WsResponseCancela33BO. All three operations take the same usuario and contrasenia
 * credentials but pass the cancellation material differently. A SOAP fault of type
 * EmisionTimbradoException reaches the caller as EmisionTimbradoException_Exception.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion;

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
 * The name and targetNamespace must match the service's WSDL portType exactly, or requests will
 * not be recognised. This namespace is the ws2 one, while the WsResponseCancelaBO responses in the
 * cancelacion32 package use a different one, so beans from the two packages cannot be swapped.
 */
@WebService(name = "WsCancelacion33", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/")
@XmlSeeAlso({
    // Registers ObjectFactory so the JAXB context built for this interface also knows the element
    // factories and types declared there, not only those reachable from the method signatures.
    ObjectFactory.class
})
public interface WsCancelacion33 {


    // Cancels a single UUID for the given RFC, signing with the PFX bytes and their password. The
    // byte array is sent as base64Binary, which is the JAXB default mapping for byte[].
    @WebMethod(operationName = "CancelarPFX")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "CancelarPFX", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion.CancelarPFX")
    @ResponseWrapper(localName = "CancelarPFXResponse", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion.CancelarPFXResponse")
    @Action(input = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion33/CancelarPFXRequest", output = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion33/CancelarPFXResponse", fault = {
        @FaultAction(className = EmisionTimbradoException_Exception.class, value = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion33/CancelarPFX/Fault/EmisionTimbradoException")
    })
    public WsResponseCancela33BO cancelarPFX(
        @WebParam(name = "usuario", targetNamespace = "")
        String usuario,
        @WebParam(name = "contrasenia", targetNamespace = "")
        String contrasenia,
        @WebParam(name = "RFC", targetNamespace = "")
        String rfc,
        @WebParam(name = "UUID", targetNamespace = "")
        String uuid,
        @WebParam(name = "PFXPassword", targetNamespace = "")
        String pfxPassword,
        @WebParam(name = "PFX", targetNamespace = "")
        byte[] pfx)
        throws EmisionTimbradoException_Exception
    ;

    // Sends only the credentials and an already signed XML document as bytes. There is no separate
    // RFC or UUID parameter here, unlike the other two operations.
    @WebMethod(operationName = "CancelarXMLFirmado")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "CancelarXMLFirmado", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion.CancelarXMLFirmado")
    @ResponseWrapper(localName = "CancelarXMLFirmadoResponse", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion.CancelarXMLFirmadoResponse")
    @Action(input = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion33/CancelarXMLFirmadoRequest", output = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion33/CancelarXMLFirmadoResponse", fault = {
        @FaultAction(className = EmisionTimbradoException_Exception.class, value = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion33/CancelarXMLFirmado/Fault/EmisionTimbradoException")
    })
    public WsResponseCancela33BO cancelarXMLFirmado(
        @WebParam(name = "usuario", targetNamespace = "")
        String usuario,
        @WebParam(name = "contrasenia", targetNamespace = "")
        String contrasenia,
        @WebParam(name = "xml", targetNamespace = "")
        byte[] xml)
        throws EmisionTimbradoException_Exception
    ;

    // Takes a single UUID string, the keyEncode string and the certificado bytes. In contrast, the
    // cancelacion32 CancelarEncode bean carries its UUIDs as a list.
    @WebMethod(operationName = "CancelarEncodeCSD")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "CancelarEncodeCSD", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion.CancelarEncodeCSD")
    @ResponseWrapper(localName = "CancelarEncodeCSDResponse", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion.CancelarEncodeCSDResponse")
    @Action(input = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion33/CancelarEncodeCSDRequest", output = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion33/CancelarEncodeCSDResponse", fault = {
        @FaultAction(className = EmisionTimbradoException_Exception.class, value = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion33/CancelarEncodeCSD/Fault/EmisionTimbradoException")
    })
    public WsResponseCancela33BO cancelarEncodeCSD(
        @WebParam(name = "usuario", targetNamespace = "")
        String usuario,
        @WebParam(name = "contrasenia", targetNamespace = "")
        String contrasenia,
        @WebParam(name = "UUID", targetNamespace = "")
        String uuid,
        @WebParam(name = "keyEncode", targetNamespace = "")
        String keyEncode,
        @WebParam(name = "certificado", targetNamespace = "")
        byte[] certificado)
        throws EmisionTimbradoException_Exception
    ;

}
