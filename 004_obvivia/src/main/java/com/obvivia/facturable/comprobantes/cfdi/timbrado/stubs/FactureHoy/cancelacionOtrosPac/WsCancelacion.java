/*
 * Declares the remote cancellation service as a Java interface that JAX-WS turns into a client
 * proxy, obtained from WsCancelacion_Service.getWsCancelacionPort. Each of the five methods is one
 * SOAP operation. The proxy packs the arguments into the request wrapper bean named in
 * @RequestWrapper and sends it with the input action URI. It then reads the element named return
 * from the response wrapper and hands it back as WsResponseCancelaBO, or WsResponseBO for
 * cancelarEncode. Every parameter is an unqualified element. A List<String> of UUIDs goes out as
 * repeated UUID elements, and byte[] values go out as base64 text.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac;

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
 * This targetNamespace has to agree with the service QName in WsCancelacion_Service and the
 * element names in ObjectFactory, since the proxy derives its operation and wrapper element names
 * from it. The name attribute is the port type, while the port itself is looked up as
 * WsCancelacionPort. The usuario and contrasenia values are parameters of every operation, so each
 * call carries them again. idServicio is a primitive int, so it is sent on every call and cannot
 * be left out.
 */
@WebService(name = "WsCancelacion", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/")
@XmlSeeAlso({
    // @XmlSeeAlso pulls ObjectFactory into the JAXB context the proxy builds, which is how the
    // wrapper beans, the Ws value types and the scoped byte[] declarations for xml, certificado
    // and PFX become known. The wrapper className strings in the annotations below are full class
    // names, so moving the package means updating them as well as the package line.
    ObjectFactory.class
})
public interface WsCancelacion {


    /**
     * Método para cancelar CFDIs timbrados en otros PACs.
     *
     * @param usuario
     * @param contrasenia
     * @param rfc
     * @param uuid
     * @param pfxPassword
     * @param pfx
     * @param idServicio
     * @return returns
     * com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac.WsResponseCancelaBO
     */
    @WebMethod(operationName = "CancelarOtroPACPFX")
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "CancelarOtroPACPFX", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac.CancelarOtroPACPFX")
    @ResponseWrapper(localName = "CancelarOtroPACPFXResponse", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac.CancelarOtroPACPFXResponse")
    @Action(input = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion/CancelarOtroPACPFXRequest", output = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion/CancelarOtroPACPFXResponse")
    public WsResponseCancelaBO cancelarOtroPACPFX(
            @WebParam(name = "usuario", targetNamespace = "")
            String usuario,
            @WebParam(name = "contrasenia", targetNamespace = "")
            String contrasenia,
            @WebParam(name = "RFC", targetNamespace = "")
            String rfc,
            @WebParam(name = "UUID", targetNamespace = "")
            List<String> uuid,
            @WebParam(name = "PFXPassword", targetNamespace = "")
            String pfxPassword,
            @WebParam(name = "PFX", targetNamespace = "")
            byte[] pfx,
            @WebParam(name = "idServicio", targetNamespace = "")
            int idServicio);

    /**
     * Método para cancelar CFDIs timbrados en otros PACs a partir del xml
     * firmado.
     *
     * @param usuario
     * @param contrasenia
     * @param xml
     * @param idServicio
     * @return returns
     * com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac.WsResponseCancelaBO
     */
    @WebMethod(operationName = "CancelarOtroPACXMLFirmado")
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "CancelarOtroPACXMLFirmado", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac.CancelarOtroPACXMLFirmado")
    @ResponseWrapper(localName = "CancelarOtroPACXMLFirmadoResponse", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac.CancelarOtroPACXMLFirmadoResponse")
    @Action(input = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion/CancelarOtroPACXMLFirmadoRequest", output = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion/CancelarOtroPACXMLFirmadoResponse")
    public WsResponseCancelaBO cancelarOtroPACXMLFirmado(
            @WebParam(name = "usuario", targetNamespace = "")
            String usuario,
            @WebParam(name = "contrasenia", targetNamespace = "")
            String contrasenia,
            @WebParam(name = "xml", targetNamespace = "")
            byte[] xml,
            @WebParam(name = "idServicio", targetNamespace = "")
            int idServicio);

    /**
     * Método para cancelar CFDIs timbrados a partir del xml firmado.
     *
     * @param usuario
     * @param contrasenia
     * @param xml
     * @return returns
     * com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac.WsResponseCancelaBO
     */
    @WebMethod(operationName = "CancelarXMLFirmado")
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "CancelarXMLFirmado", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac.CancelarXMLFirmado")
    @ResponseWrapper(localName = "CancelarXMLFirmadoResponse", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac.CancelarXMLFirmadoResponse")
    @Action(input = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion/CancelarXMLFirmadoRequest", output = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion/CancelarXMLFirmadoResponse")
    public WsResponseCancelaBO cancelarXMLFirmado(
            @WebParam(name = "usuario", targetNamespace = "")
            String usuario,
            @WebParam(name = "contrasenia", targetNamespace = "")
            String contrasenia,
            @WebParam(name = "xml", targetNamespace = "")
            byte[] xml);

    /**
     * Método para cancelar cfdis timbrados por UUID.
     *
     * @param usuario
     * @param contrasenia
     * @param uuid
     * @param keyEncode
     * @return returns
     * com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac.WsResponseBO
     */
    @WebMethod(operationName = "CancelarEncode")
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "CancelarEncode", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac.CancelarEncode")
    @ResponseWrapper(localName = "CancelarEncodeResponse", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac.CancelarEncodeResponse")
    @Action(input = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion/CancelarEncodeRequest", output = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion/CancelarEncodeResponse")
    public WsResponseBO cancelarEncode(
            @WebParam(name = "usuario", targetNamespace = "")
            String usuario,
            @WebParam(name = "contrasenia", targetNamespace = "")
            String contrasenia,
            @WebParam(name = "UUID", targetNamespace = "")
            List<String> uuid,
            @WebParam(name = "keyEncode", targetNamespace = "")
            String keyEncode);

    /**
     * Método para cancelar cfdis timbrados por UUID cuyo certificado ha sido
     * revocado.
     *
     * @param usuario
     * @param contrasenia
     * @param uuid
     * @param keyEncode
     * @param certificado
     * @return returns
     * com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac.WsResponseCancelaBO
     */
    @WebMethod(operationName = "CancelarEncodeCSDRevocado")
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "CancelarEncodeCSDRevocado", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac.CancelarEncodeCSDRevocado")
    @ResponseWrapper(localName = "CancelarEncodeCSDRevocadoResponse", targetNamespace = "http://cfdi.ws2.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac.CancelarEncodeCSDRevocadoResponse")
    @Action(input = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion/CancelarEncodeCSDRevocadoRequest", output = "http://cfdi.ws2.facturehoy.certus.com/WsCancelacion/CancelarEncodeCSDRevocadoResponse")
    public WsResponseCancelaBO cancelarEncodeCSDRevocado(
            @WebParam(name = "usuario", targetNamespace = "")
            String usuario,
            @WebParam(name = "contrasenia", targetNamespace = "")
            String contrasenia,
            @WebParam(name = "UUID", targetNamespace = "")
            List<String> uuid,
            @WebParam(name = "keyEncode", targetNamespace = "")
            String keyEncode,
            @WebParam(name = "certificado", targetNamespace = "")
            byte[] certificado);

}
