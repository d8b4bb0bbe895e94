package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cfdi40;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * JAXB registry of the 4.0 stamping service: its response wrapper, reply and fault bean.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Element namespace of the 4.0 service; it differs from the package schema namespace, so these
     * QNames must use this one.
     */
    private static final String NS = "http://cfdi.ws4.facturehoy.certus.com/";
    private static final QName _EmitirTimbrarResponse_QNAME = new QName(NS, "EmitirTimbrarResponse");
    private static final QName _EmisionTimbradoException_QNAME = new QName(NS, "EmisionTimbradoException");

    public ObjectFactory() {
    }

    public EmitirTimbrarResponse createEmitirTimbrarResponse() {
        return new EmitirTimbrarResponse();
    }

    public EmisionTimbradoException createEmisionTimbradoException() {
        return new EmisionTimbradoException();
    }

    public WsResponseBO createWsResponseBO() {
        return new WsResponseBO();
    }

    /**
     * Declares the global EmitirTimbrarResponse element so JAXB can unmarshal it; the null scope
     * marks it as global.
     */
    @XmlElementDecl(namespace = NS, name = "EmitirTimbrarResponse")
    public JAXBElement<EmitirTimbrarResponse> createEmitirTimbrarResponse(EmitirTimbrarResponse value) {
        return new JAXBElement<>(_EmitirTimbrarResponse_QNAME, EmitirTimbrarResponse.class, null, value);
    }

    /**
     * Maps the fault detail element onto the fault bean so the fault can be read back as an
     * object.
     */
    @XmlElementDecl(namespace = NS, name = "EmisionTimbradoException")
    public JAXBElement<EmisionTimbradoException> createEmisionTimbradoException(EmisionTimbradoException value) {
        return new JAXBElement<>(_EmisionTimbradoException_QNAME, EmisionTimbradoException.class, null, value);
    }
}
