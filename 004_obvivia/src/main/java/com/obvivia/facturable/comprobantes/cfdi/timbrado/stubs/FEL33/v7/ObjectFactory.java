package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FEL33.v7;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * JAXB registry of the FEL stamping service messages (wrappers in http://tempuri.org/, data in
 * the service's data-contract namespace).
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The message wrappers live in this namespace, while their data types use the service's
     * data-contract namespace.
     */
    private static final String NS = "http://tempuri.org/";

    /**
     * JAXB instantiates the registry itself, so it needs this public no-argument constructor.
     */
    public ObjectFactory() {
    }

    public RespuestaTFD33 createRespuestaTFD33() {
        return new RespuestaTFD33();
    }

    public RespuestaCancelacion createRespuestaCancelacion() {
        return new RespuestaCancelacion();
    }

    public RespuestaRelacionados createRespuestaRelacionados() {
        return new RespuestaRelacionados();
    }

    public DetalleCFDICancelacion createDetalleCFDICancelacion() {
        return new DetalleCFDICancelacion();
    }

    public DetalleCancelacion createDetalleCancelacion() {
        return new DetalleCancelacion();
    }

    public DetallesPaqueteCreditos createDetallesPaqueteCreditos() {
        return new DetallesPaqueteCreditos();
    }

    public FolioRespuesta createFolioRespuesta() {
        return new FolioRespuesta();
    }

    public RegistroTimbre createRegistroTimbre() {
        return new RegistroTimbre();
    }

    public UUID createUUID() {
        return new UUID();
    }

    public UUIDProcesarRespuesta createUUIDProcesarRespuesta() {
        return new UUIDProcesarRespuesta();
    }

    public ArrayOfstring createArrayOfstring() {
        return new ArrayOfstring();
    }

    public ArrayOfDetalleCFDICancelacion createArrayOfDetalleCFDICancelacion() {
        return new ArrayOfDetalleCFDICancelacion();
    }

    public ArrayOfDetalleCancelacion createArrayOfDetalleCancelacion() {
        return new ArrayOfDetalleCancelacion();
    }

    public ArrayOfDetallesPaqueteCreditos createArrayOfDetallesPaqueteCreditos() {
        return new ArrayOfDetallesPaqueteCreditos();
    }

    public ArrayOfFolioRespuesta createArrayOfFolioRespuesta() {
        return new ArrayOfFolioRespuesta();
    }

    public ArrayOfRegistroTimbre createArrayOfRegistroTimbre() {
        return new ArrayOfRegistroTimbre();
    }

    public ArrayOfUUID createArrayOfUUID() {
        return new ArrayOfUUID();
    }

    public ArrayOfUUIDProcesarRespuesta createArrayOfUUIDProcesarRespuesta() {
        return new ArrayOfUUIDProcesarRespuesta();
    }

    public CambiarPasswordResponse createCambiarPasswordResponse() {
        return new CambiarPasswordResponse();
    }

    public ConsultarComprobantes createConsultarComprobantes() {
        return new ConsultarComprobantes();
    }

    public ConsultarComprobantesRelacionadosResponse createConsultarComprobantesRelacionadosResponse() {
        return new ConsultarComprobantesRelacionadosResponse();
    }

    /**
     * Scope limits this declaration to elements inside CambiarPasswordResponse, so the same name
     * elsewhere does not bind to it.
     */
    @XmlElementDecl(namespace = NS, name = "CambiarPasswordResult", scope = CambiarPasswordResponse.class)
    public JAXBElement<RespuestaTFD33> createCambiarPasswordResponseCambiarPasswordResult(RespuestaTFD33 value) {
        return new JAXBElement<>(new QName(NS, "CambiarPasswordResult"), RespuestaTFD33.class, CambiarPasswordResponse.class, value);
    }

    /**
     * The QName must match the service's element name and namespace exactly, or the result stays
     * unbound.
     */
    @XmlElementDecl(namespace = NS, name = "ConsultarComprobantesRelacionadosResult", scope = ConsultarComprobantesRelacionadosResponse.class)
    public JAXBElement<RespuestaRelacionados> createConsultarComprobantesRelacionadosResponseConsultarComprobantesRelacionadosResult(RespuestaRelacionados value) {
        return new JAXBElement<>(new QName(NS, "ConsultarComprobantesRelacionadosResult"), RespuestaRelacionados.class,
                ConsultarComprobantesRelacionadosResponse.class, value);
    }

    /**
     * usuario and password are declared only within ConsultarComprobantes. Each call builds a
     * fresh element with that scope.
     */
    @XmlElementDecl(namespace = NS, name = "usuario", scope = ConsultarComprobantes.class)
    public JAXBElement<String> createConsultarComprobantesUsuario(String value) {
        return new JAXBElement<>(new QName(NS, "usuario"), String.class, ConsultarComprobantes.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "password", scope = ConsultarComprobantes.class)
    public JAXBElement<String> createConsultarComprobantesPassword(String value) {
        return new JAXBElement<>(new QName(NS, "password"), String.class, ConsultarComprobantes.class, value);
    }
}
