package com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20
 * package.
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
     * Create a new ObjectFactory that can be used to create new instances of schema
     * derived classes for package: com.obvivia.facturable.comprobantes.cfdi.v40.
     * complemento.comercioexterior20
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of
     * {@link com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior
     * }
     * 
     */
    public ComercioExterior createComercioExterior() {
        // Each create method returns a new instance with every field unset; nothing is shared
        // between calls.
        return new ComercioExterior();
    }

    /**
     * Create an instance of
     * {@link com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Mercancias
     * }
     * 
     */
    public ComercioExterior.Mercancias createComercioExteriorMercancias() {
        // Mercancias is nested in ComercioExterior, so the factory name joins both class names.
        return new ComercioExterior.Mercancias();
    }

    /**
     * Create an instance of
     * {@link com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Mercancias.Mercancia
     * }
     * 
     */
    public ComercioExterior.Mercancias.Mercancia createComercioExteriorMercanciasMercancia() {
        // Mercancia sits two levels down, inside Mercancias.
        return new ComercioExterior.Mercancias.Mercancia();
    }

    /**
     * Create an instance of
     * {@link com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Destinatario
     * }
     * 
     */
    public ComercioExterior.Destinatario createComercioExteriorDestinatario() {
        return new ComercioExterior.Destinatario();
    }

    /**
     * Create an instance of
     * {@link com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Receptor
     * }
     * 
     */
    public ComercioExterior.Receptor createComercioExteriorReceptor() {
        return new ComercioExterior.Receptor();
    }

    /**
     * Create an instance of
     * {@link com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Emisor
     * }
     * 
     */
    public ComercioExterior.Emisor createComercioExteriorEmisor() {
        return new ComercioExterior.Emisor();
    }

    /**
     * Create an instance of
     * {@link com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Propietario
     * }
     * 
     */
    public ComercioExterior.Propietario createComercioExteriorPropietario() {
        return new ComercioExterior.Propietario();
    }

    /**
     * Create an instance of
     * {@link com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Mercancias.Mercancia.DescripcionesEspecificas
     * }
     * 
     */
    public ComercioExterior.Mercancias.Mercancia.DescripcionesEspecificas createComercioExteriorMercanciasMercanciaDescripcionesEspecificas() {
        // DescripcionesEspecificas belongs to Mercancia, so it is reached through the full nesting
        // path.
        return new ComercioExterior.Mercancias.Mercancia.DescripcionesEspecificas();
    }

    /**
     * Create an instance of
     * {@link com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Destinatario.Domicilio
     * }
     * 
     */
    public ComercioExterior.Destinatario.Domicilio createComercioExteriorDestinatarioDomicilio() {
        // Destinatario.Domicilio, Receptor.Domicilio and Emisor.Domicilio are three separate
        // nested classes. An instance of one cannot be assigned where another is expected, so use
        // the factory method that matches the parent.
        return new ComercioExterior.Destinatario.Domicilio();
    }

    /**
     * Create an instance of
     * {@link com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Receptor.Domicilio
     * }
     * 
     */
    public ComercioExterior.Receptor.Domicilio createComercioExteriorReceptorDomicilio() {
        // This is a separate type from the other two Domicilio classes, although the simple name
        // is the same.
        return new ComercioExterior.Receptor.Domicilio();
    }

    /**
     * Create an instance of
     * {@link com.obvivia.facturable.comprobantes.cfdi.v40.complemento.comercioexterior20.ComercioExterior.Emisor.Domicilio
     * }
     * 
     */
    public ComercioExterior.Emisor.Domicilio createComercioExteriorEmisorDomicilio() {
        // This Domicilio can only be attached to an Emisor.
        return new ComercioExterior.Emisor.Domicilio();
    }

}
