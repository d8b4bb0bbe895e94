/*
 * JAXB registry for this package. It builds empty request, response and fault beans and wraps
 * beans or byte payloads in JAXBElement values tagged with the element names the service uses.
 * JAXB reads the @XmlElementDecl methods to learn the global root elements and the scoped xml
 * element used inside EmitirTimbrar and CodigoConfirmacion. Each no-argument create method has a
 * one-argument overload of the same name that returns the element wrapper instead of the bare
 * bean.
 */
package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

	/**
	 * Qualified names of the global elements, all in the service's target namespace; each is
	 * passed unchanged to the matching wrapping method below.
	 */
	private final static QName _RecuperarAcuseCancelacion_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "RecuperarAcuseCancelacion");
	private final static QName _CodigoConfirmacion_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "CodigoConfirmacion");
	private final static QName _EmisionTimbradoException_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "EmisionTimbradoException");
	private final static QName _RecuperarAcuseCancelacionResponse_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "RecuperarAcuseCancelacionResponse");
	private final static QName _CodigoConfirmacionResponse_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "CodigoConfirmacionResponse");
	private final static QName _RecuperarAcuse_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "RecuperarAcuse");
	private final static QName _RecuperarAcuseResponse_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "RecuperarAcuseResponse");
	private final static QName _EmitirTimbrar_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "EmitirTimbrar");
	private final static QName _EmitirTimbrarResponse_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "EmitirTimbrarResponse");
	/**
	 * Unqualified name with an empty namespace, shared by both scoped xml declarations because
	 * each request bean has a child named xml.
	 */
	private final static QName _EmitirTimbrarXml_QNAME = new QName("", "xml");

	public ObjectFactory() {
	}

	
	/**
	 * Returns a fresh, unpopulated bean: its int fields start at 0 and its references at null.
	 */
	public CodigoConfirmacion createCodigoConfirmacion() {
		return new CodigoConfirmacion();
	}

	
	public EmisionTimbradoException createEmisionTimbradoException() {
		return new EmisionTimbradoException();
	}

	
	public RecuperarAcuseCancelacionResponse createRecuperarAcuseCancelacionResponse() {
		return new RecuperarAcuseCancelacionResponse();
	}

	
	public RecuperarAcuseCancelacion createRecuperarAcuseCancelacion() {
		return new RecuperarAcuseCancelacion();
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

	
	public RecuperarAcuse createRecuperarAcuse() {
		return new RecuperarAcuse();
	}

	
	public RecuperarAcuseResponse createRecuperarAcuseResponse() {
		return new RecuperarAcuseResponse();
	}

	
	public WsResponseBO createWsResponseBO() {
		return new WsResponseBO();
	}

	
	/**
	 * A null scope makes this a global element, so the bean can be written as a document root
	 * under this name; the wrapping methods that follow use the same pattern.
	 */
	@XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "RecuperarAcuseCancelacion")
	public JAXBElement<RecuperarAcuseCancelacion> createRecuperarAcuseCancelacion(RecuperarAcuseCancelacion value) {
		return new JAXBElement<RecuperarAcuseCancelacion>(_RecuperarAcuseCancelacion_QNAME, RecuperarAcuseCancelacion.class, null, value);
	}

	
	@XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CodigoConfirmacion")
	public JAXBElement<CodigoConfirmacion> createCodigoConfirmacion(CodigoConfirmacion value) {
		return new JAXBElement<CodigoConfirmacion>(_CodigoConfirmacion_QNAME, CodigoConfirmacion.class, null, value);
	}

	
	/**
	 * Global declaration of the fault detail element, which maps a fault detail named
	 * EmisionTimbradoException to the bean held by EmisionTimbradoException_Exception.
	 */
	@XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "EmisionTimbradoException")
	public JAXBElement<EmisionTimbradoException> createEmisionTimbradoException(EmisionTimbradoException value) {
		return new JAXBElement<EmisionTimbradoException>(_EmisionTimbradoException_QNAME, EmisionTimbradoException.class, null, value);
	}

	
	@XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "RecuperarAcuseCancelacionResponse")
	public JAXBElement<RecuperarAcuseCancelacionResponse> createRecuperarAcuseCancelacionResponse(RecuperarAcuseCancelacionResponse value) {
		return new JAXBElement<RecuperarAcuseCancelacionResponse>(_RecuperarAcuseCancelacionResponse_QNAME, RecuperarAcuseCancelacionResponse.class, null, value);
	}

	
	@XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CodigoConfirmacionResponse")
	public JAXBElement<CodigoConfirmacionResponse> createCodigoConfirmacionResponse(CodigoConfirmacionResponse value) {
		return new JAXBElement<CodigoConfirmacionResponse>(_CodigoConfirmacionResponse_QNAME, CodigoConfirmacionResponse.class, null, value);
	}

	
	@XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "RecuperarAcuse")
	public JAXBElement<RecuperarAcuse> createRecuperarAcuse(RecuperarAcuse value) {
		return new JAXBElement<RecuperarAcuse>(_RecuperarAcuse_QNAME, RecuperarAcuse.class, null, value);
	}

	
	@XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "RecuperarAcuseResponse")
	public JAXBElement<RecuperarAcuseResponse> createRecuperarAcuseResponse(RecuperarAcuseResponse value) {
		return new JAXBElement<RecuperarAcuseResponse>(_RecuperarAcuseResponse_QNAME, RecuperarAcuseResponse.class, null, value);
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
	 * scope = EmitirTimbrar.class limits this declaration to the xml child of EmitirTimbrar,
	 * keeping it apart from the same name in CodigoConfirmacion; the bytes are encoded as base64
	 * text.
	 */
	@XmlElementDecl(namespace = "", name = "xml", scope = EmitirTimbrar.class)
	public JAXBElement<byte[]> createEmitirTimbrarXml(byte[] value) {
		// Built with EmitirTimbrar.class as its scope, matching the declaration above, for use
		// with EmitirTimbrar.setXml.
		return new JAXBElement<byte[]>(_EmitirTimbrarXml_QNAME, byte[].class, EmitirTimbrar.class, ((byte[]) value));
	}

	/**
	 * Counterpart for CodigoConfirmacion: same unqualified name, different scope, so each class's
	 * xml field resolves to its own declaration.
	 */
	@XmlElementDecl(namespace = "", name = "xml", scope = CodigoConfirmacion.class)
	public JAXBElement<byte[]> createCodigoConfirmacionXml(byte[] value) {
		return new JAXBElement<byte[]>(_EmitirTimbrarXml_QNAME, byte[].class, CodigoConfirmacion.class, ((byte[]) value));
	}
}
