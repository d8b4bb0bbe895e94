/*
 * Registers with JAXB the types the operations exchange and the qualified element names they
 * appear under. The plain create methods only call constructors. The JAXBElement methods pair a
 * value with its element name, so JAXB can write it as a root element or, for the byte payloads,
 * as an element scoped to one request class. WsEmisionTimbrado33 points JAXB at this class through
 * XmlSeeAlso.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * These names all use the service namespace, so the root elements of requests, responses and
     * faults are qualified.
     */
    private static final QName _CodigoConfirmacion_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "CodigoConfirmacion");
    private static final QName _EmisionTimbradoException_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "EmisionTimbradoException");
    private static final QName _CodigoConfirmacionResponse_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "CodigoConfirmacionResponse");
    private static final QName _EmitirTimbrar_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "EmitirTimbrar");
    private static final QName _EmitirTimbrarResponse_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "EmitirTimbrarResponse");
    /**
     * The empty namespace makes xml an unqualified element, and both request classes share this
     * one name.
     */
    private static final QName _CodigoConfirmacionXml_QNAME = new QName("", "xml");

    public CodigoConfirmacion createCodigoConfirmacion() {
        return new CodigoConfirmacion();
    }

    public EmisionTimbradoException createEmisionTimbradoException() {
        return new EmisionTimbradoException();
    }

    public EmitirTimbrarResponse createEmitirTimbrarResponse() {
        return new EmitirTimbrarResponse();
    }

    public EmitirTimbrar createEmitirTimbrar() {
        return new EmitirTimbrar();
    }

    public CodigoConfirmacionResponse createCodigoConfirmacionResponse() {
        return new CodigoConfirmacionResponse();
    }

    public WsResponseBO createWsResponseBO() {
        return new WsResponseBO();
    }

    /**
     * Overloads the no-argument createCodigoConfirmacion: this one wraps an existing value as the
     * CodigoConfirmacion root element, and the null scope makes it a global declaration.
     */
    @XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CodigoConfirmacion")
    public JAXBElement<CodigoConfirmacion> createCodigoConfirmacion(CodigoConfirmacion value) {
        return new JAXBElement<CodigoConfirmacion>(_CodigoConfirmacion_QNAME, CodigoConfirmacion.class, null, value);
    }

    @XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "EmisionTimbradoException")
    public JAXBElement<EmisionTimbradoException> createEmisionTimbradoException(EmisionTimbradoException value) {
        return new JAXBElement<EmisionTimbradoException>(_EmisionTimbradoException_QNAME, EmisionTimbradoException.class, null, value);
    }

    @XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CodigoConfirmacionResponse")
    public JAXBElement<CodigoConfirmacionResponse> createCodigoConfirmacionResponse(CodigoConfirmacionResponse value) {
        return new JAXBElement<CodigoConfirmacionResponse>(_CodigoConfirmacionResponse_QNAME, CodigoConfirmacionResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "EmitirTimbrar")
    public JAXBElement<EmitirTimbrar> createEmitirTimbrar(EmitirTimbrar value) {
        return new JAXBElement<EmitirTimbrar>(_EmitirTimbrar_QNAME, EmitirTimbrar.class, null, value);
    }

    @XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "EmitirTimbrarResponse")
    public JAXBElement<EmitirTimbrarResponse> createEmitirTimbrarResponse(EmitirTimbrarResponse value) {
        return new JAXBElement<EmitirTimbrarResponse>(_EmitirTimbrarResponse_QNAME, EmitirTimbrarResponse.class, null, value);
    }

    /**
     * The scope argument limits this declaration to the xml child of CodigoConfirmacion, which
     * lets two declarations use the same unqualified name without clashing.
     */
    @XmlElementDecl(namespace = "", name = "xml", scope = CodigoConfirmacion.class)
    public JAXBElement<byte[]> createCodigoConfirmacionXml(byte[] value) {
        return new JAXBElement<byte[]>(_CodigoConfirmacionXml_QNAME, byte[].class, CodigoConfirmacion.class, ((byte[]) value));
    }

    /**
     * Uses the same element name as createCodigoConfirmacionXml but is scoped to EmitirTimbrar, so
     * JAXB chooses between the two by the enclosing class when it meets an xml element.
     */
    @XmlElementDecl(namespace = "", name = "xml", scope = EmitirTimbrar.class)
    public JAXBElement<byte[]> createEmitirTimbrarXml(byte[] value) {
        return new JAXBElement<byte[]>(_CodigoConfirmacionXml_QNAME, byte[].class, EmitirTimbrar.class, ((byte[]) value));
    }
}
