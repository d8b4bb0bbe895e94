/*
 * Acts as the JAXB registry for this package. The no-argument create methods hand out fresh beans,
 * and the XmlElementDecl methods bind each element name to its type by wrapping a value in a
 * JAXBElement under a fixed QName. WsCancelacionCFDI33 lists this class in XmlSeeAlso, so the
 * runtime loads the registry, and through it every type here, when it builds its JAXB context.
 * Callers mainly need the byte-array factories, which produce the certificado and xml values that
 * the request beans hold as JAXBElement fields.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.test.FactureHoy33.cancel2;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * All six operation QNames share one namespace, the same one used on WsCancelacionCFDI33 and
     * its wrapper annotations. Changing it on only one side would stop the runtime from matching
     * the request and response elements.
     */
    private final static QName _AceptarRechazarCancelacion_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "AceptarRechazarCancelacion");
    private final static QName _AceptarRechazarCancelacionResponse_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "AceptarRechazarCancelacionResponse");
    private final static QName _ObtienePeticionesPendientesResponse_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "ObtienePeticionesPendientesResponse");
    private final static QName _ObtienePeticionesPendientes_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "ObtienePeticionesPendientes");
    private final static QName _CancelarCFDI_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "CancelarCFDI");
    private final static QName _CancelarCFDIResponse_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "CancelarCFDIResponse");
    /**
     * The local element QNames use the same namespace as the targetNamespace on each WebParam.
     * This single certificado QName is shared by all three certificado factories, which differ
     * only in their scope class.
     */
    private final static QName _AceptarRechazarCancelacionCertificado_QNAME = new QName("", "certificado");
    private final static QName _CancelarCFDIXml_QNAME = new QName("", "xml");

    /**
     * JAXB needs a public no-argument constructor to instantiate the registry.
     */
    public ObjectFactory() {
    }

    /**
     * These are plain constructors, which JAXB can call while unmarshalling and which callers may
     * use in place of new.
     */
    public ObtienePeticionesPendientesResponse createObtienePeticionesPendientesResponse() {
        return new ObtienePeticionesPendientesResponse();
    }

    public AceptarRechazarCancelacion createAceptarRechazarCancelacion() {
        return new AceptarRechazarCancelacion();
    }

    public AceptarRechazarCancelacionResponse createAceptarRechazarCancelacionResponse() {
        return new AceptarRechazarCancelacionResponse();
    }

    public CancelarCFDI createCancelarCFDI() {
        return new CancelarCFDI();
    }

    public CancelarCFDIResponse createCancelarCFDIResponse() {
        return new CancelarCFDIResponse();
    }

    public ObtienePeticionesPendientes createObtienePeticionesPendientes() {
        return new ObtienePeticionesPendientes();
    }

    public WsResponsePendientesBO createWsResponsePendientesBO() {
        return new WsResponsePendientesBO();
    }

    public WsResponseAceptaRechazoBO createWsResponseAceptaRechazoBO() {
        return new WsResponseAceptaRechazoBO();
    }

    public Uuid createUuid() {
        return new Uuid();
    }

    public WsResponseBO createWsResponseBO() {
        return new WsResponseBO();
    }

    /**
     * Passing null as the scope makes these global declarations, meaning elements that can appear
     * directly in the SOAP body as the operation wrappers.
     */
    @XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "AceptarRechazarCancelacion")
    public JAXBElement<AceptarRechazarCancelacion> createAceptarRechazarCancelacion(AceptarRechazarCancelacion value) {
        return new JAXBElement<>(_AceptarRechazarCancelacion_QNAME, AceptarRechazarCancelacion.class, null, value);
    }

    @XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "AceptarRechazarCancelacionResponse")
    public JAXBElement<AceptarRechazarCancelacionResponse> createAceptarRechazarCancelacionResponse(AceptarRechazarCancelacionResponse value) {
        return new JAXBElement<>(_AceptarRechazarCancelacionResponse_QNAME, AceptarRechazarCancelacionResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "ObtienePeticionesPendientesResponse")
    public JAXBElement<ObtienePeticionesPendientesResponse> createObtienePeticionesPendientesResponse(ObtienePeticionesPendientesResponse value) {
        return new JAXBElement<>(_ObtienePeticionesPendientesResponse_QNAME, ObtienePeticionesPendientesResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "ObtienePeticionesPendientes")
    public JAXBElement<ObtienePeticionesPendientes> createObtienePeticionesPendientes(ObtienePeticionesPendientes value) {
        return new JAXBElement<>(_ObtienePeticionesPendientes_QNAME, ObtienePeticionesPendientes.class, null, value);
    }

    @XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CancelarCFDI")
    public JAXBElement<CancelarCFDI> createCancelarCFDI(CancelarCFDI value) {
        return new JAXBElement<>(_CancelarCFDI_QNAME, CancelarCFDI.class, null, value);
    }

    @XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CancelarCFDIResponse")
    public JAXBElement<CancelarCFDIResponse> createCancelarCFDIResponse(CancelarCFDIResponse value) {
        return new JAXBElement<>(_CancelarCFDIResponse_QNAME, CancelarCFDIResponse.class, null, value);
    }

    /**
     * The scope argument ties this certificado declaration to AceptarRechazarCancelacion, so JAXB
     * can tell it apart from the two other certificado declarations with the same QName. Example:
     * request.setCertificado(factory.createAceptarRechazarCancelacionCertificado(bytes)).
     */
    @XmlElementDecl(namespace = "", name = "certificado", scope = AceptarRechazarCancelacion.class)
    public JAXBElement<byte[]> createAceptarRechazarCancelacionCertificado(byte[] value) {
        return new JAXBElement<>(_AceptarRechazarCancelacionCertificado_QNAME, byte[].class, AceptarRechazarCancelacion.class, ((byte[]) value));
    }

    /**
     * The xml element exists only inside CancelarCFDI, so its declaration is scoped to that class
     * alone.
     */
    @XmlElementDecl(namespace = "", name = "xml", scope = CancelarCFDI.class)
    public JAXBElement<byte[]> createCancelarCFDIXml(byte[] value) {
        return new JAXBElement<>(_CancelarCFDIXml_QNAME, byte[].class, CancelarCFDI.class, ((byte[]) value));
    }

    /**
     * This uses the same QName as the AceptarRechazarCancelacion variant, and only the scope class
     * differs. Pick the factory whose name matches the bean that receives the value.
     */
    @XmlElementDecl(namespace = "", name = "certificado", scope = CancelarCFDI.class)
    public JAXBElement<byte[]> createCancelarCFDICertificado(byte[] value) {
        return new JAXBElement<>(_AceptarRechazarCancelacionCertificado_QNAME, byte[].class, CancelarCFDI.class, ((byte[]) value));
    }

    /**
     * This is the certificado declaration scoped to ObtienePeticionesPendientes, for that bean's
     * setCertificado.
     */
    @XmlElementDecl(namespace = "", name = "certificado", scope = ObtienePeticionesPendientes.class)
    public JAXBElement<byte[]> createObtienePeticionesPendientesCertificado(byte[] value) {
        return new JAXBElement<>(_AceptarRechazarCancelacionCertificado_QNAME, byte[].class, ObtienePeticionesPendientes.class, ((byte[]) value));
    }

}
