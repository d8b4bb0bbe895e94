package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the <>com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior</> package. 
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


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ComercioExterior }
     * 
     */
    public ComercioExterior createComercioExterior() {
        // JAXB finds the classes of this package through this @XmlRegistry; each create method
        // returns a fresh, empty instance with every field null, so required attributes must still
        // be set before marshalling.
        return new ComercioExterior();
    }

    /**
     * Create an instance of {@link ComercioExterior.Mercancias }
     * 
     */
    public ComercioExterior.Mercancias createComercioExteriorMercancias() {
        // Mercancias is nested inside ComercioExterior, so the method name joins the enclosing
        // class names to stay unique within the registry.
        return new ComercioExterior.Mercancias();
    }

    /**
     * Create an instance of {@link ComercioExterior.Mercancias.Mercancia }
     * 
     */
    public ComercioExterior.Mercancias.Mercancia createComercioExteriorMercanciasMercancia() {
        // Mercancia is two levels deep; a new nested type that needs its own factory method would
        // follow this same joined naming.
        return new ComercioExterior.Mercancias.Mercancia();
    }

    /**
     * Create an instance of {@link ComercioExterior.Destinatario }
     * 
     */
    public ComercioExterior.Destinatario createComercioExteriorDestinatario() {
        return new ComercioExterior.Destinatario();
    }

    /**
     * Create an instance of {@link ComercioExterior.Receptor }
     * 
     */
    public ComercioExterior.Receptor createComercioExteriorReceptor() {
        return new ComercioExterior.Receptor();
    }

    /**
     * Create an instance of {@link ComercioExterior.Emisor }
     * 
     */
    public ComercioExterior.Emisor createComercioExteriorEmisor() {
        return new ComercioExterior.Emisor();
    }

    /**
     * Create an instance of {@link ComercioExterior.Propietario }
     * 
     */
    public ComercioExterior.Propietario createComercioExteriorPropietario() {
        return new ComercioExterior.Propietario();
    }

    /**
     * Create an instance of {@link ComercioExterior.Mercancias.Mercancia.DescripcionesEspecificas }
     * 
     */
    public ComercioExterior.Mercancias.Mercancia.DescripcionesEspecificas createComercioExteriorMercanciasMercanciaDescripcionesEspecificas() {
        // DescripcionesEspecificas hangs off a single Mercancia, not off the top-level complement.
        return new ComercioExterior.Mercancias.Mercancia.DescripcionesEspecificas();
    }

    /**
     * Create an instance of {@link ComercioExterior.Destinatario.Domicilio }
     * 
     */
    public ComercioExterior.Destinatario.Domicilio createComercioExteriorDestinatarioDomicilio() {
        // Destinatario, Receptor and Emisor each declare their own Domicilio class, so these three
        // factories return distinct, non-interchangeable types.
        return new ComercioExterior.Destinatario.Domicilio();
    }

    /**
     * Create an instance of {@link ComercioExterior.Receptor.Domicilio }
     * 
     */
    public ComercioExterior.Receptor.Domicilio createComercioExteriorReceptorDomicilio() {
        return new ComercioExterior.Receptor.Domicilio();
    }

    /**
     * Create an instance of {@link ComercioExterior.Emisor.Domicilio }
     * 
     */
    public ComercioExterior.Emisor.Domicilio createComercioExteriorEmisorDomicilio() {
        return new ComercioExterior.Emisor.Domicilio();
    }

}
