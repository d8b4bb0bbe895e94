/*
 * Declares the JAX-WS endpoint interface for three SOAP operations: CancelarCFDI,
 * ObtienePeticionesPendientes and AceptarRechazarCancelacion. A port obtained through
 * javax.xml.ws.Service implements it. On each call the runtime copies the parameters into the
 * RequestWrapper bean, marshals that bean with the JAXB context seeded from ObjectFactory, and
 * returns the return element of the ResponseWrapper bean as the result. The code imposes no order
 * on the three operations, and every one of them sends usuario, contrasenia, certificado and
 * RSAPK.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33.cancel2;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Action;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * This namespace must equal the one in ObjectFactory's QNames and in every wrapper annotation
 * below, because the runtime matches the wrapper elements by it.
 */
@WebService(name = "WsCancelacionCFDI33", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/")
@XmlSeeAlso({
    // XmlSeeAlso brings ObjectFactory into the JAXB context, which is how the wrapper beans and
    // their scoped byte-array declarations become known to the runtime.
    ObjectFactory.class
})
public interface WsCancelacionCFDI33 {

    // The runtime fills the CancelarCFDI wrapper by element name, so parameter names and order
    // must mirror that class's fields and propOrder. xml and certificado are passed here as plain
    // byte arrays, while the wrapper holds them as JAXBElement fields. Because idServicio is an
    // int, it is always sent, and an unset value goes out as 0. The Action URIs below are used as
    // the WS-Addressing actions only when addressing is enabled on the port.
    @WebMethod(operationName = "CancelarCFDI")
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "CancelarCFDI", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33.cancel2.CancelarCFDI")
    @ResponseWrapper(localName = "CancelarCFDIResponse", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33.cancel2.CancelarCFDIResponse")
    @Action(input = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacionCFDI33/CancelarCFDIRequest", output = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacionCFDI33/CancelarCFDIResponse")
    public WsResponseBO cancelarCFDI(
            @WebParam(name = "usuario", targetNamespace = "")
            String usuario,
            @WebParam(name = "contrasenia", targetNamespace = "")
            String contrasenia,
            @WebParam(name = "idServicio", targetNamespace = "")
            int idServicio,
            @WebParam(name = "xml", targetNamespace = "")
            byte[] xml,
            @WebParam(name = "certificado", targetNamespace = "")
            byte[] certificado,
            @WebParam(name = "RSAPK", targetNamespace = "")
            String rsapk,
            @WebParam(name = "email", targetNamespace = "")
            String email);

    // This sends the five ObtienePeticionesPendientes fields and returns the
    // WsResponsePendientesBO from the response's return element. The WebParam name RfcReceptor
    // must keep its capitalisation to match the wrapper's XmlElement name. WebResult uses the same
    // namespace as the unannotated return field in the response bean.
    @WebMethod(operationName = "ObtienePeticionesPendientes")
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "ObtienePeticionesPendientes", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33.cancel2.ObtienePeticionesPendientes")
    @ResponseWrapper(localName = "ObtienePeticionesPendientesResponse", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33.cancel2.ObtienePeticionesPendientesResponse")
    @Action(input = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacionCFDI33/ObtienePeticionesPendientesRequest", output = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacionCFDI33/ObtienePeticionesPendientesResponse")
    public WsResponsePendientesBO obtienePeticionesPendientes(
            @WebParam(name = "usuario", targetNamespace = "")
            String usuario,
            @WebParam(name = "contrasenia", targetNamespace = "")
            String contrasenia,
            @WebParam(name = "RfcReceptor", targetNamespace = "")
            String rfcReceptor,
            @WebParam(name = "certificado", targetNamespace = "")
            byte[] certificado,
            @WebParam(name = "RSAPK", targetNamespace = "")
            String rsapk);

    // This carries the same five fields as obtienePeticionesPendientes plus the UUID parameter.
    // That parameter maps to the wrapper's list, so each Uuid entry becomes one UUID element, and
    // an empty list sends none. The result is the WsResponseAceptaRechazoBO from the return
    // element of AceptarRechazarCancelacionResponse.
    @WebMethod(operationName = "AceptarRechazarCancelacion")
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "AceptarRechazarCancelacion", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33.cancel2.AceptarRechazarCancelacion")
    @ResponseWrapper(localName = "AceptarRechazarCancelacionResponse", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33.cancel2.AceptarRechazarCancelacionResponse")
    @Action(input = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacionCFDI33/AceptarRechazarCancelacionRequest", output = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacionCFDI33/AceptarRechazarCancelacionResponse")
    public WsResponseAceptaRechazoBO aceptarRechazarCancelacion(
            @WebParam(name = "usuario", targetNamespace = "")
            String usuario,
            @WebParam(name = "contrasenia", targetNamespace = "")
            String contrasenia,
            @WebParam(name = "RfcReceptor", targetNamespace = "")
            String rfcReceptor,
            @WebParam(name = "certificado", targetNamespace = "")
            byte[] certificado,
            @WebParam(name = "RSAPK", targetNamespace = "")
            String rsapk,
            @WebParam(name = "UUID", targetNamespace = "")
            List<Uuid> uuid);
}
