/*
 * Service endpoint interface for the single verification operation. JAX-WS builds a proxy for it
 * that wraps the four arguments in a VerificarCFDIToken element, sends it, and returns the return
 * child of VerificarCFDITokenResponse as the result.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.verificacion;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Action;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "WsVerificacion", targetNamespace = "http://cfdi.ws4.facturehoy.certus.com/")
@XmlSeeAlso({
    ObjectFactory.class
})
public interface WsVerificacion {

    // JAX-WS loads the wrapper classes by these names, so they must match the real classes. The
    // empty parameter namespaces make the child elements unqualified. The Action values set the
    // WS-Addressing action URIs.
    @WebMethod(operationName = "VerificarCFDIToken")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "VerificarCFDIToken", targetNamespace = "http://cfdi.ws4.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.verificacion.VerificarCFDIToken")
    @ResponseWrapper(localName = "VerificarCFDITokenResponse", targetNamespace = "http://cfdi.ws4.facturehoy.certus.com/", className = "com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.verificacion.VerificarCFDITokenResponse")
    @Action(input = "http://cfdi.ws4.facturehoy.certus.com/WsVerificacion/VerificarCFDITokenRequest", output = "http://cfdi.ws4.facturehoy.certus.com/WsVerificacion/VerificarCFDITokenResponse")
    public WsResponseConsultaBO verificarCFDIToken(
            @WebParam(name = "usuario", targetNamespace = "") String usuario,
            @WebParam(name = "contrasenia", targetNamespace = "") String contrasenia,
            @WebParam(name = "idServicio", targetNamespace = "") int idServicio,
            @WebParam(name = "token", targetNamespace = "") String token
    );

}
