package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.cancelacion;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in this package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {
  /**
   * These root-element QNames share the service namespace. They must match the WSDL exactly, or
   * unmarshalling of requests, responses and faults fails.
   */
  private static final QName _CancelarEncodeCSDResponse_QNAME =
      new QName("http://cfdi.ws2.facturehoy.certus.com/",
          "CancelarEncodeCSDResponse");
  private static final QName _CancelarXMLFirmadoResponse_QNAME =
      new QName("http://cfdi.ws2.facturehoy.certus.com/",
          "CancelarXMLFirmadoResponse");
  private static final QName _CancelarPFXResponse_QNAME =
      new QName("http://cfdi.ws2.facturehoy.certus.com/",
          "CancelarPFXResponse");
  private static final QName _EmisionTimbradoException_QNAME =
      new QName("http://cfdi.ws2.facturehoy.certus.com/",
          "EmisionTimbradoException");
  private static final QName _CancelarPFX_QNAME =
      new QName("http://cfdi.ws2.facturehoy.certus.com/", "CancelarPFX");
  private static final QName _CancelarEncodeCSD_QNAME =
      new QName("http://cfdi.ws2.facturehoy.certus.com/", "CancelarEncodeCSD");
  private static final QName _CancelarXMLFirmado_QNAME =
      new QName("http://cfdi.ws2.facturehoy.certus.com/", "CancelarXMLFirmado");
  /**
   * The child byte elements use an empty namespace, unlike the root elements. This means the
   * schema leaves local elements unqualified.
   */
  private static final QName _CancelarXMLFirmadoXml_QNAME =
      new QName("", "xml");
  private static final QName _CancelarEncodeCSDCertificado_QNAME =
      new QName("", "certificado");
  private static final QName _CancelarPFXPFX_QNAME = new QName("", "PFX");

  /**
   * Create a new ObjectFactory that can be used to create new instances of
   * schema derived classes for this package.
   * 
   */
  public ObjectFactory() {}

  /**
   * Create an instance of {@link CancelarPFX }
   * 
   */
  public CancelarPFX createCancelarPFX() {
    // JAXB uses the plain create methods to instantiate types during unmarshalling. Renaming or
    // removing them breaks the binding.
    return new CancelarPFX();
  }

  /**
   * Create an instance of {@link CancelarPFXResponse }
   * 
   */
  public CancelarPFXResponse createCancelarPFXResponse() {
    return new CancelarPFXResponse();
  }

  /**
   * Create an instance of {@link EmisionTimbradoException }
   * 
   */
  public EmisionTimbradoException createEmisionTimbradoException() {
    return new EmisionTimbradoException();
  }

  /**
   * Create an instance of {@link CancelarEncodeCSDResponse }
   * 
   */
  public CancelarEncodeCSDResponse createCancelarEncodeCSDResponse() {
    return new CancelarEncodeCSDResponse();
  }

  /**
   * Create an instance of {@link CancelarXMLFirmadoResponse }
   * 
   */
  public CancelarXMLFirmadoResponse createCancelarXMLFirmadoResponse() {
    return new CancelarXMLFirmadoResponse();
  }

  /**
   * Create an instance of {@link CancelarXMLFirmado }
   * 
   */
  public CancelarXMLFirmado createCancelarXMLFirmado() {
    return new CancelarXMLFirmado();
  }

  /**
   * Create an instance of {@link CancelarEncodeCSD }
   * 
   */
  public CancelarEncodeCSD createCancelarEncodeCSD() {
    return new CancelarEncodeCSD();
  }

  /**
   * Create an instance of {@link WsResponseCancela33BO }
   * 
   */
  public WsResponseCancela33BO createWsResponseCancela33BO() {
    return new WsResponseCancela33BO();
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link CancelarEncodeCSDResponse }{@code >}
   * 
   * @param value Java instance representing xml element's value.
   * @return the new instance of {@link JAXBElement }{@code <}
   *         {@link CancelarEncodeCSDResponse }{@code >}
   */
  @XmlElementDecl(
      namespace = "http://cfdi.ws2.facturehoy.certus.com/",
      name = "CancelarEncodeCSDResponse")
  public JAXBElement<CancelarEncodeCSDResponse> createCancelarEncodeCSDResponse(
      CancelarEncodeCSDResponse value) {
    // The scope is null here, so this declaration is global: it is usable as a document root
    // anywhere.
    return new JAXBElement<CancelarEncodeCSDResponse>(
        _CancelarEncodeCSDResponse_QNAME, CancelarEncodeCSDResponse.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link CancelarXMLFirmadoResponse }{@code >}
   * 
   * @param value Java instance representing xml element's value.
   * @return the new instance of {@link JAXBElement }{@code <}
   *         {@link CancelarXMLFirmadoResponse }{@code >}
   */
  @XmlElementDecl(
      namespace = "http://cfdi.ws2.facturehoy.certus.com/",
      name = "CancelarXMLFirmadoResponse")
  public JAXBElement<CancelarXMLFirmadoResponse> createCancelarXMLFirmadoResponse(
      CancelarXMLFirmadoResponse value) {
    return new JAXBElement<CancelarXMLFirmadoResponse>(
        _CancelarXMLFirmadoResponse_QNAME, CancelarXMLFirmadoResponse.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link CancelarPFXResponse }{@code >}
   * 
   * @param value Java instance representing xml element's value.
   * @return the new instance of {@link JAXBElement }{@code <}
   *         {@link CancelarPFXResponse }{@code >}
   */
  @XmlElementDecl(
      namespace = "http://cfdi.ws2.facturehoy.certus.com/",
      name = "CancelarPFXResponse")
  public JAXBElement<CancelarPFXResponse> createCancelarPFXResponse(
      CancelarPFXResponse value) {
    return new JAXBElement<CancelarPFXResponse>(_CancelarPFXResponse_QNAME,
        CancelarPFXResponse.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link EmisionTimbradoException }{@code >}
   * 
   * @param value Java instance representing xml element's value.
   * @return the new instance of {@link JAXBElement }{@code <}
   *         {@link EmisionTimbradoException }{@code >}
   */
  @XmlElementDecl(
      namespace = "http://cfdi.ws2.facturehoy.certus.com/",
      name = "EmisionTimbradoException")
  public JAXBElement<EmisionTimbradoException> createEmisionTimbradoException(
      EmisionTimbradoException value) {
    return new JAXBElement<EmisionTimbradoException>(
        _EmisionTimbradoException_QNAME, EmisionTimbradoException.class, null,
        value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link CancelarPFX }
   * {@code >}
   * 
   * @param value Java instance representing xml element's value.
   * @return the new instance of {@link JAXBElement }{@code <}
   *         {@link CancelarPFX }{@code >}
   */
  @XmlElementDecl(
      namespace = "http://cfdi.ws2.facturehoy.certus.com/",
      name = "CancelarPFX")
  public JAXBElement<CancelarPFX> createCancelarPFX(CancelarPFX value) {
    return new JAXBElement<CancelarPFX>(_CancelarPFX_QNAME, CancelarPFX.class,
        null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link CancelarEncodeCSD }{@code >}
   * 
   * @param value Java instance representing xml element's value.
   * @return the new instance of {@link JAXBElement }{@code <}
   *         {@link CancelarEncodeCSD }{@code >}
   */
  @XmlElementDecl(
      namespace = "http://cfdi.ws2.facturehoy.certus.com/",
      name = "CancelarEncodeCSD")
  public JAXBElement<CancelarEncodeCSD> createCancelarEncodeCSD(
      CancelarEncodeCSD value) {
    return new JAXBElement<CancelarEncodeCSD>(_CancelarEncodeCSD_QNAME,
        CancelarEncodeCSD.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}
   * {@link CancelarXMLFirmado }{@code >}
   * 
   * @param value Java instance representing xml element's value.
   * @return the new instance of {@link JAXBElement }{@code <}
   *         {@link CancelarXMLFirmado }{@code >}
   */
  @XmlElementDecl(
      namespace = "http://cfdi.ws2.facturehoy.certus.com/",
      name = "CancelarXMLFirmado")
  public JAXBElement<CancelarXMLFirmado> createCancelarXMLFirmado(
      CancelarXMLFirmado value) {
    return new JAXBElement<CancelarXMLFirmado>(_CancelarXMLFirmado_QNAME,
        CancelarXMLFirmado.class, null, value);
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link byte[]
   * }{@code >}
   * 
   * @param value Java instance representing xml element's value.
   * @return the new instance of {@link JAXBElement }{@code <}{@link byte[]
   *         }{@code >}
   */
  @XmlElementDecl(
      namespace = "",
      name = "xml",
      scope = CancelarXMLFirmado.class)
  public JAXBElement<byte[]> createCancelarXMLFirmadoXml(byte[] value) {
    // The scope CancelarXMLFirmado.class limits this "xml" declaration to that type. An unscoped
    // declaration with the same local name could not be told apart.
    return new JAXBElement<byte[]>(_CancelarXMLFirmadoXml_QNAME, byte[].class,
        CancelarXMLFirmado.class, ((byte[]) value));
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link byte[]
   * }{@code >}
   * 
   * @param value Java instance representing xml element's value.
   * @return the new instance of {@link JAXBElement }{@code <}{@link byte[]
   *         }{@code >}
   */
  @XmlElementDecl(
      namespace = "",
      name = "certificado",
      scope = CancelarEncodeCSD.class)
  public JAXBElement<byte[]> createCancelarEncodeCSDCertificado(byte[] value) {
    // This is scoped to CancelarEncodeCSD, so "certificado" resolves only inside that type. The
    // field's @XmlElementRef depends on this exact QName and scope.
    return new JAXBElement<byte[]>(_CancelarEncodeCSDCertificado_QNAME,
        byte[].class, CancelarEncodeCSD.class, ((byte[]) value));
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link byte[]
   * }{@code >}
   * 
   * @param value Java instance representing xml element's value.
   * @return the new instance of {@link JAXBElement }{@code <}{@link byte[]
   *         }{@code >}
   */
  @XmlElementDecl(
      namespace = "",
      name = "PFX",
      scope = CancelarPFX.class)
  public JAXBElement<byte[]> createCancelarPFXPFX(byte[] value) {
    // This is scoped to CancelarPFX, and the name "PFX" must match that class's @XmlElementRef for
    // the value to bind.
    return new JAXBElement<byte[]>(_CancelarPFXPFX_QNAME, byte[].class,
        CancelarPFX.class, ((byte[]) value));
  }

}
