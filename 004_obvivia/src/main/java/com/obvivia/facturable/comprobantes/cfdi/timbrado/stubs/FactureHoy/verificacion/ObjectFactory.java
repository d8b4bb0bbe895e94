/*
 * Registry that JAXB uses to build the request and response beans of the token verification call
 * and to wrap them as root elements of the service namespace. WsVerificacion lists it in
 * @XmlSeeAlso, so these classes join the JAXB context used for the SOAP messages.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.verificacion;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * The namespace here must match the one in the XmlElementDecl annotations and the beans'
     * schema types, or root elements will not be recognised.
     */
    private final static QName _VerificarCFDITokenResponse_QNAME = new QName("http://cfdi.ws4.facturehoy.certus.com/", "VerificarCFDITokenResponse");
    private final static QName _VerificarCFDIToken_QNAME = new QName("http://cfdi.ws4.facturehoy.certus.com/", "VerificarCFDIToken");

    public VerificarCFDITokenResponse createVerificarCFDITokenResponse() {
        return new VerificarCFDITokenResponse();
    }

    public VerificarCFDIToken createVerificarCFDIToken() {
        return new VerificarCFDIToken();
    }

    public WsResponseConsultaBO createWsResponseConsultaBO() {
        return new WsResponseConsultaBO();
    }

    @XmlElementDecl(namespace = "http://cfdi.ws4.facturehoy.certus.com/", name = "VerificarCFDITokenResponse")
    public JAXBElement<VerificarCFDITokenResponse> createVerificarCFDITokenResponse(VerificarCFDITokenResponse value) {
        // A null scope marks the element as global, so it can stand as a document root rather than
        // only inside another type.
        return new JAXBElement<VerificarCFDITokenResponse>(_VerificarCFDITokenResponse_QNAME, VerificarCFDITokenResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://cfdi.ws4.facturehoy.certus.com/", name = "VerificarCFDIToken")
    public JAXBElement<VerificarCFDIToken> createVerificarCFDIToken(VerificarCFDIToken value) {
        return new JAXBElement<VerificarCFDIToken>(_VerificarCFDIToken_QNAME, VerificarCFDIToken.class, null, value);
    }

}
