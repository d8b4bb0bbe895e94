package com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.zonas;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * in the com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.zonas package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _FechaPorCodigoPostal_QNAME = new QName("http://ws3.facturehoy.certus.com/", "FechaPorCodigoPostal");
    private final static QName _FechaPorCodigoPostalResponse_QNAME = new QName("http://ws3.facturehoy.certus.com/", "FechaPorCodigoPostalResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes
     * for package: com.obvivia.facturable.comprobantes.cfdi.timbrado.stubs.FactureHoy.zonas
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link FechaPorCodigoPostal }
     *
     */
    public FechaPorCodigoPostal createFechaPorCodigoPostal() {
        // No-argument factories let JAXB build instances for the types it finds through
        // @XmlRegistry.
        return new FechaPorCodigoPostal();
    }

    /**
     * Create an instance of {@link FechaPorCodigoPostalResponse }
     *
     */
    public FechaPorCodigoPostalResponse createFechaPorCodigoPostalResponse() {
        return new FechaPorCodigoPostalResponse();
    }

    /**
     * Create an instance of {@link FechaResponse }
     *
     */
    public FechaResponse createFechaResponse() {
        return new FechaResponse();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link FechaPorCodigoPostal }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://ws3.facturehoy.certus.com/", name = "FechaPorCodigoPostal")
    public JAXBElement<FechaPorCodigoPostal> createFechaPorCodigoPostal(FechaPorCodigoPostal value) {
        // The scope is null, so this is a global element declaration. Use it to marshal a
        // FechaPorCodigoPostal as a root element, because the class itself has no @XmlRootElement.
        return new JAXBElement<FechaPorCodigoPostal>(_FechaPorCodigoPostal_QNAME, FechaPorCodigoPostal.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link FechaPorCodigoPostalResponse }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://ws3.facturehoy.certus.com/", name = "FechaPorCodigoPostalResponse")
    public JAXBElement<FechaPorCodigoPostalResponse> createFechaPorCodigoPostalResponse(FechaPorCodigoPostalResponse value) {
        // The same pattern as the request wrapper is used for the response's root element.
        return new JAXBElement<FechaPorCodigoPostalResponse>(_FechaPorCodigoPostalResponse_QNAME, FechaPorCodigoPostalResponse.class, null, value);
    }

}
