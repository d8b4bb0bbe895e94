/*
 * Registers the JAXB types and XML element names used by the remote cancellation service, so
 * JAX-WS can turn requests and replies into Java objects and back. It holds two kinds of factory
 * method under shared names. The no-argument ones return fresh beans: the request and response
 * wrappers and the four Ws value types. The one-argument ones wrap a value in a JAXBElement
 * carrying a fixed QName. Ten of those QNames are global elements in the service namespace. The
 * other three are unqualified child elements, and each of their declarations is scoped to one
 * wrapper class.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacionOtrosPac;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _CancelarOtroPACXMLFirmadoResponse_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "CancelarOtroPACXMLFirmadoResponse");
    private final static QName _CancelarOtroPACXMLFirmado_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "CancelarOtroPACXMLFirmado");
    private final static QName _CancelarXMLFirmadoResponse_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "CancelarXMLFirmadoResponse");
    private final static QName _CancelarEncodeResponse_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "CancelarEncodeResponse");
    private final static QName _CancelarEncode_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "CancelarEncode");
    private final static QName _CancelarEncodeCSDRevocado_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "CancelarEncodeCSDRevocado");
    private final static QName _CancelarOtroPACPFX_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "CancelarOtroPACPFX");
    private final static QName _CancelarOtroPACPFXResponse_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "CancelarOtroPACPFXResponse");
    private final static QName _CancelarXMLFirmado_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "CancelarXMLFirmado");
    private final static QName _CancelarEncodeCSDRevocadoResponse_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "CancelarEncodeCSDRevocadoResponse");
    private final static QName _CancelarXMLFirmadoXml_QNAME = new QName("", "xml");
    private final static QName _CancelarEncodeCSDRevocadoCertificado_QNAME = new QName("", "certificado");
    private final static QName _CancelarOtroPACPFXPFX_QNAME = new QName("", "PFX");

    /**
     * An instance is needed because every factory method here is an instance method rather than
     * static.
     */
    public ObjectFactory() {
    }

    /**
     * Callers can use these methods instead of the constructors; each call yields a new object, so
     * two calls never share state.
     */
    public CancelarOtroPACPFXResponse createCancelarOtroPACPFXResponse() {
        return new CancelarOtroPACPFXResponse();
    }

    public CancelarEncode createCancelarEncode() {
        return new CancelarEncode();
    }

    public CancelarEncodeCSDRevocado createCancelarEncodeCSDRevocado() {
        return new CancelarEncodeCSDRevocado();
    }

    public CancelarOtroPACPFX createCancelarOtroPACPFX() {
        return new CancelarOtroPACPFX();
    }

    public CancelarXMLFirmadoResponse createCancelarXMLFirmadoResponse() {
        return new CancelarXMLFirmadoResponse();
    }

    public CancelarEncodeResponse createCancelarEncodeResponse() {
        return new CancelarEncodeResponse();
    }

    public CancelarOtroPACXMLFirmadoResponse createCancelarOtroPACXMLFirmadoResponse() {
        return new CancelarOtroPACXMLFirmadoResponse();
    }

    public CancelarOtroPACXMLFirmado createCancelarOtroPACXMLFirmado() {
        return new CancelarOtroPACXMLFirmado();
    }

    public CancelarEncodeCSDRevocadoResponse createCancelarEncodeCSDRevocadoResponse() {
        return new CancelarEncodeCSDRevocadoResponse();
    }

    public CancelarXMLFirmado createCancelarXMLFirmado() {
        return new CancelarXMLFirmado();
    }

    /**
     * getArreglo on this type creates its list lazily, so a new instance shows an empty list on
     * first access rather than null.
     */
    public WsCancelacionObj createWsCancelacionObj() {
        return new WsCancelacionObj();
    }

    public WsResponseCancelaBO createWsResponseCancelaBO() {
        return new WsResponseCancelaBO();
    }

    public WsItemCancelacionObj createWsItemCancelacionObj() {
        return new WsItemCancelacionObj();
    }

    public WsResponseBO createWsResponseBO() {
        return new WsResponseBO();
    }

    /**
     * The null third argument marks the element as global rather than scoped to a containing type.
     * Each element has two same-named methods, and Java picks between them by argument count:
     * createCancelarOtroPACXMLFirmadoResponse() builds the bean, while
     * createCancelarOtroPACXMLFirmadoResponse(value) wraps one.
     */
    @XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CancelarOtroPACXMLFirmadoResponse")
    public JAXBElement<CancelarOtroPACXMLFirmadoResponse> createCancelarOtroPACXMLFirmadoResponse(CancelarOtroPACXMLFirmadoResponse value) {
        return new JAXBElement<CancelarOtroPACXMLFirmadoResponse>(_CancelarOtroPACXMLFirmadoResponse_QNAME, CancelarOtroPACXMLFirmadoResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CancelarOtroPACXMLFirmado")
    public JAXBElement<CancelarOtroPACXMLFirmado> createCancelarOtroPACXMLFirmado(CancelarOtroPACXMLFirmado value) {
        return new JAXBElement<CancelarOtroPACXMLFirmado>(_CancelarOtroPACXMLFirmado_QNAME, CancelarOtroPACXMLFirmado.class, null, value);
    }

    @XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CancelarXMLFirmadoResponse")
    public JAXBElement<CancelarXMLFirmadoResponse> createCancelarXMLFirmadoResponse(CancelarXMLFirmadoResponse value) {
        return new JAXBElement<CancelarXMLFirmadoResponse>(_CancelarXMLFirmadoResponse_QNAME, CancelarXMLFirmadoResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CancelarEncodeResponse")
    public JAXBElement<CancelarEncodeResponse> createCancelarEncodeResponse(CancelarEncodeResponse value) {
        return new JAXBElement<CancelarEncodeResponse>(_CancelarEncodeResponse_QNAME, CancelarEncodeResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CancelarEncode")
    public JAXBElement<CancelarEncode> createCancelarEncode(CancelarEncode value) {
        return new JAXBElement<CancelarEncode>(_CancelarEncode_QNAME, CancelarEncode.class, null, value);
    }

    @XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CancelarEncodeCSDRevocado")
    public JAXBElement<CancelarEncodeCSDRevocado> createCancelarEncodeCSDRevocado(CancelarEncodeCSDRevocado value) {
        return new JAXBElement<CancelarEncodeCSDRevocado>(_CancelarEncodeCSDRevocado_QNAME, CancelarEncodeCSDRevocado.class, null, value);
    }

    @XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CancelarOtroPACPFX")
    public JAXBElement<CancelarOtroPACPFX> createCancelarOtroPACPFX(CancelarOtroPACPFX value) {
        return new JAXBElement<CancelarOtroPACPFX>(_CancelarOtroPACPFX_QNAME, CancelarOtroPACPFX.class, null, value);
    }

    @XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CancelarOtroPACPFXResponse")
    public JAXBElement<CancelarOtroPACPFXResponse> createCancelarOtroPACPFXResponse(CancelarOtroPACPFXResponse value) {
        return new JAXBElement<CancelarOtroPACPFXResponse>(_CancelarOtroPACPFXResponse_QNAME, CancelarOtroPACPFXResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CancelarXMLFirmado")
    public JAXBElement<CancelarXMLFirmado> createCancelarXMLFirmado(CancelarXMLFirmado value) {
        return new JAXBElement<CancelarXMLFirmado>(_CancelarXMLFirmado_QNAME, CancelarXMLFirmado.class, null, value);
    }

    @XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CancelarEncodeCSDRevocadoResponse")
    public JAXBElement<CancelarEncodeCSDRevocadoResponse> createCancelarEncodeCSDRevocadoResponse(CancelarEncodeCSDRevocadoResponse value) {
        return new JAXBElement<CancelarEncodeCSDRevocadoResponse>(_CancelarEncodeCSDRevocadoResponse_QNAME, CancelarEncodeCSDRevocadoResponse.class, null, value);
    }

    /**
     * A scoped declaration binds this byte[] child only inside the named class, so the unqualified
     * xml element maps to binary content only under CancelarXMLFirmado. Under JAXB's standard
     * byte[] mapping the bytes travel as base64 text.
     */
    @XmlElementDecl(namespace = "", name = "xml", scope = CancelarXMLFirmado.class)
    public JAXBElement<byte[]> createCancelarXMLFirmadoXml(byte[] value) {
        return new JAXBElement<byte[]>(_CancelarXMLFirmadoXml_QNAME, byte[].class, CancelarXMLFirmado.class, ((byte[])value));
    }

    /**
     * Same pattern for the certificado element, valid only inside CancelarEncodeCSDRevocado,
     * matching the certificado parameter of cancelarEncodeCSDRevocado.
     */
    @XmlElementDecl(namespace = "", name = "certificado", scope = CancelarEncodeCSDRevocado.class)
    public JAXBElement<byte[]> createCancelarEncodeCSDRevocadoCertificado(byte[] value) {
        return new JAXBElement<byte[]>(_CancelarEncodeCSDRevocadoCertificado_QNAME, byte[].class, CancelarEncodeCSDRevocado.class, ((byte[])value));
    }

    /**
     * Binds the PFX bytes only inside CancelarOtroPACPFX, matching the PFX parameter of
     * cancelarOtroPACPFX.
     */
    @XmlElementDecl(namespace = "", name = "PFX", scope = CancelarOtroPACPFX.class)
    public JAXBElement<byte[]> createCancelarOtroPACPFXPFX(byte[] value) {
        return new JAXBElement<byte[]>(_CancelarOtroPACPFXPFX_QNAME, byte[].class, CancelarOtroPACPFX.class, ((byte[])value));
    }

    /**
     * This uses the same QName constant as createCancelarXMLFirmadoXml but is scoped to
     * CancelarOtroPACXMLFirmado, so both declarations coexist. Changing that shared constant
     * renames the element in both requests.
     */
    @XmlElementDecl(namespace = "", name = "xml", scope = CancelarOtroPACXMLFirmado.class)
    public JAXBElement<byte[]> createCancelarOtroPACXMLFirmadoXml(byte[] value) {
        return new JAXBElement<byte[]>(_CancelarXMLFirmadoXml_QNAME, byte[].class, CancelarOtroPACXMLFirmado.class, ((byte[])value));
    }

}
