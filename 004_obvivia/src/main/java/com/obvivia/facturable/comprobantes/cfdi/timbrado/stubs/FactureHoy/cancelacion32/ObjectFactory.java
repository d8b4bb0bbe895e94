package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion32;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion32 package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation
 * of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element
 * declarations and model groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Every element-name constant below must match the service's namespace and local name exactly,
	 * or marshalled requests and unmarshalled responses will not line up with the wire format.
	 */
	private final static QName _CancelarOtroPACXMLFirmadoResponse_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/",
			"CancelarOtroPACXMLFirmadoResponse");
	private final static QName _CancelarOtroPACXMLFirmado_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "CancelarOtroPACXMLFirmado");
	private final static QName _CancelarXMLFirmadoResponse_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "CancelarXMLFirmadoResponse");
	private final static QName _CancelarEncodeResponse_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "CancelarEncodeResponse");
	private final static QName _CancelarEncode_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "CancelarEncode");
	private final static QName _CancelarEncodeCSDRevocado_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "CancelarEncodeCSDRevocado");
	private final static QName _CancelarOtroPACPFX_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "CancelarOtroPACPFX");
	private final static QName _CancelarOtroPACPFXResponse_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "CancelarOtroPACPFXResponse");
	private final static QName _CancelarXMLFirmado_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "CancelarXMLFirmado");
	private final static QName _CancelarEncodeCSDRevocadoResponse_QNAME = new QName("http://cfdi.ws2.facturehoy.certus.com/", "CancelarEncodeCSDRevocadoResponse");
	/**
	 * The child element names use the empty namespace, so they serialize unqualified inside the
	 * namespaced wrapper elements; moving them into the service namespace would change the XML
	 * sent.
	 */
	private final static QName _CancelarXMLFirmadoXml_QNAME = new QName("", "xml");
	/**
	 * This name is registered only within the CancelarEncodeCSDRevocado scope by the declaration
	 * below.
	 */
	private final static QName _CancelarEncodeCSDRevocadoCertificado_QNAME = new QName("", "certificado");
	/**
	 * The upper-case local name "PFX" is case sensitive in XML and must stay as written.
	 */
	private final static QName _CancelarOtroPACPFXPFX_QNAME = new QName("", "PFX");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
	 * com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion32
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link CancelarOtroPACPFXResponse }
	 * 
	 */
	public CancelarOtroPACPFXResponse createCancelarOtroPACPFXResponse() {
		// The no-argument factory methods return empty beans; every field starts unset and list
		// fields start null until their getters are first called.
		return new CancelarOtroPACPFXResponse();
	}

	/**
	 * Create an instance of {@link CancelarEncode }
	 * 
	 */
	public CancelarEncode createCancelarEncode() {
		return new CancelarEncode();
	}

	/**
	 * Create an instance of {@link CancelarEncodeCSDRevocado }
	 * 
	 */
	public CancelarEncodeCSDRevocado createCancelarEncodeCSDRevocado() {
		return new CancelarEncodeCSDRevocado();
	}

	/**
	 * Create an instance of {@link CancelarOtroPACPFX }
	 * 
	 */
	public CancelarOtroPACPFX createCancelarOtroPACPFX() {
		return new CancelarOtroPACPFX();
	}

	/**
	 * Create an instance of {@link CancelarXMLFirmadoResponse }
	 * 
	 */
	public CancelarXMLFirmadoResponse createCancelarXMLFirmadoResponse() {
		return new CancelarXMLFirmadoResponse();
	}

	/**
	 * Create an instance of {@link CancelarEncodeResponse }
	 * 
	 */
	public CancelarEncodeResponse createCancelarEncodeResponse() {
		return new CancelarEncodeResponse();
	}

	/**
	 * Create an instance of {@link CancelarOtroPACXMLFirmadoResponse }
	 * 
	 */
	public CancelarOtroPACXMLFirmadoResponse createCancelarOtroPACXMLFirmadoResponse() {
		return new CancelarOtroPACXMLFirmadoResponse();
	}

	/**
	 * Create an instance of {@link CancelarOtroPACXMLFirmado }
	 * 
	 */
	public CancelarOtroPACXMLFirmado createCancelarOtroPACXMLFirmado() {
		return new CancelarOtroPACXMLFirmado();
	}

	/**
	 * Create an instance of {@link CancelarEncodeCSDRevocadoResponse }
	 * 
	 */
	public CancelarEncodeCSDRevocadoResponse createCancelarEncodeCSDRevocadoResponse() {
		return new CancelarEncodeCSDRevocadoResponse();
	}

	/**
	 * Create an instance of {@link CancelarXMLFirmado }
	 * 
	 */
	public CancelarXMLFirmado createCancelarXMLFirmado() {
		return new CancelarXMLFirmado();
	}

	/**
	 * Create an instance of {@link WsCancelacionObj }
	 * 
	 */
	public WsCancelacionObj createWsCancelacionObj() {
		return new WsCancelacionObj();
	}

	/**
	 * Create an instance of {@link WsResponseCancelaBO }
	 * 
	 */
	public WsResponseCancelaBO createWsResponseCancelaBO() {
		return new WsResponseCancelaBO();
	}

	/**
	 * Create an instance of {@link WsItemCancelacionObj }
	 * 
	 */
	public WsItemCancelacionObj createWsItemCancelacionObj() {
		return new WsItemCancelacionObj();
	}

	/**
	 * Create an instance of {@link WsResponseBO }
	 * 
	 */
	public WsResponseBO createWsResponseBO() {
		return new WsResponseBO();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link CancelarOtroPACXMLFirmadoResponse }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CancelarOtroPACXMLFirmadoResponse")
	public JAXBElement<CancelarOtroPACXMLFirmadoResponse> createCancelarOtroPACXMLFirmadoResponse(CancelarOtroPACXMLFirmadoResponse value) {
		// The scope argument is null, so this element is declared globally in the service
		// namespace and can appear as a top-level SOAP body element.
		return new JAXBElement<CancelarOtroPACXMLFirmadoResponse>(_CancelarOtroPACXMLFirmadoResponse_QNAME, CancelarOtroPACXMLFirmadoResponse.class,
				null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link CancelarOtroPACXMLFirmado }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CancelarOtroPACXMLFirmado")
	public JAXBElement<CancelarOtroPACXMLFirmado> createCancelarOtroPACXMLFirmado(CancelarOtroPACXMLFirmado value) {
		return new JAXBElement<CancelarOtroPACXMLFirmado>(_CancelarOtroPACXMLFirmado_QNAME, CancelarOtroPACXMLFirmado.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link CancelarXMLFirmadoResponse }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CancelarXMLFirmadoResponse")
	public JAXBElement<CancelarXMLFirmadoResponse> createCancelarXMLFirmadoResponse(CancelarXMLFirmadoResponse value) {
		return new JAXBElement<CancelarXMLFirmadoResponse>(_CancelarXMLFirmadoResponse_QNAME, CancelarXMLFirmadoResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link CancelarEncodeResponse }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CancelarEncodeResponse")
	public JAXBElement<CancelarEncodeResponse> createCancelarEncodeResponse(CancelarEncodeResponse value) {
		return new JAXBElement<CancelarEncodeResponse>(_CancelarEncodeResponse_QNAME, CancelarEncodeResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link CancelarEncode }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CancelarEncode")
	public JAXBElement<CancelarEncode> createCancelarEncode(CancelarEncode value) {
		return new JAXBElement<CancelarEncode>(_CancelarEncode_QNAME, CancelarEncode.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link CancelarEncodeCSDRevocado }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CancelarEncodeCSDRevocado")
	public JAXBElement<CancelarEncodeCSDRevocado> createCancelarEncodeCSDRevocado(CancelarEncodeCSDRevocado value) {
		return new JAXBElement<CancelarEncodeCSDRevocado>(_CancelarEncodeCSDRevocado_QNAME, CancelarEncodeCSDRevocado.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link CancelarOtroPACPFX }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CancelarOtroPACPFX")
	public JAXBElement<CancelarOtroPACPFX> createCancelarOtroPACPFX(CancelarOtroPACPFX value) {
		return new JAXBElement<CancelarOtroPACPFX>(_CancelarOtroPACPFX_QNAME, CancelarOtroPACPFX.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link CancelarOtroPACPFXResponse }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CancelarOtroPACPFXResponse")
	public JAXBElement<CancelarOtroPACPFXResponse> createCancelarOtroPACPFXResponse(CancelarOtroPACPFXResponse value) {
		return new JAXBElement<CancelarOtroPACPFXResponse>(_CancelarOtroPACPFXResponse_QNAME, CancelarOtroPACPFXResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link CancelarXMLFirmado }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CancelarXMLFirmado")
	public JAXBElement<CancelarXMLFirmado> createCancelarXMLFirmado(CancelarXMLFirmado value) {
		return new JAXBElement<CancelarXMLFirmado>(_CancelarXMLFirmado_QNAME, CancelarXMLFirmado.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link CancelarEncodeCSDRevocadoResponse }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://cfdi.ws2.facturehoy.certus.com/", name = "CancelarEncodeCSDRevocadoResponse")
	public JAXBElement<CancelarEncodeCSDRevocadoResponse> createCancelarEncodeCSDRevocadoResponse(CancelarEncodeCSDRevocadoResponse value) {
		return new JAXBElement<CancelarEncodeCSDRevocadoResponse>(_CancelarEncodeCSDRevocadoResponse_QNAME, CancelarEncodeCSDRevocadoResponse.class,
				null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link byte[]}{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "xml", scope = CancelarXMLFirmado.class)
	public JAXBElement<byte[]> createCancelarXMLFirmadoXml(byte[] value) {
		// The scope is CancelarXMLFirmado, so this "xml" declaration applies only to children of
		// that wrapper; a global "xml" element will not resolve to it.
		return new JAXBElement<byte[]>(_CancelarXMLFirmadoXml_QNAME, byte[].class, CancelarXMLFirmado.class, ((byte[]) value));
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link byte[]}{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "certificado", scope = CancelarEncodeCSDRevocado.class)
	public JAXBElement<byte[]> createCancelarEncodeCSDRevocadoCertificado(byte[] value) {
		// The certificado bytes are tied to the CancelarEncodeCSDRevocado scope and are encoded
		// the same way as the other byte[] elements.
		return new JAXBElement<byte[]>(_CancelarEncodeCSDRevocadoCertificado_QNAME, byte[].class, CancelarEncodeCSDRevocado.class, ((byte[]) value));
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link byte[]}{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "PFX", scope = CancelarOtroPACPFX.class)
	public JAXBElement<byte[]> createCancelarOtroPACPFXPFX(byte[] value) {
		// The PFX bytes are valid only inside CancelarOtroPACPFX; the element local name and the
		// constant both use the exact spelling "PFX".
		return new JAXBElement<byte[]>(_CancelarOtroPACPFXPFX_QNAME, byte[].class, CancelarOtroPACPFX.class, ((byte[]) value));
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link byte[]}{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "xml", scope = CancelarOtroPACXMLFirmado.class)
	public JAXBElement<byte[]> createCancelarOtroPACXMLFirmadoXml(byte[] value) {
		// This reuses the "xml" name constant from CancelarXMLFirmado on purpose. The QName is the
		// same, and the different scope class is what keeps the two declarations apart.
		return new JAXBElement<byte[]>(_CancelarXMLFirmadoXml_QNAME, byte[].class, CancelarOtroPACXMLFirmado.class, ((byte[]) value));
	}

}
