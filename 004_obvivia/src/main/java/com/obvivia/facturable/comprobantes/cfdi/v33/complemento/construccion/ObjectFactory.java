package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.construccion;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the <>com.obvivia.facturable.comprobantes.cfdi.v33.complemento.construccion</> package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.obvivia.facturable.comprobantes.cfdi.v33.complemento.construccion
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Parcialesconstruccion.Inmueble }
     * 
     */
    public Parcialesconstruccion.Inmueble createParcialesconstruccionInmueble() {
        // The nested Inmueble is registered alongside the root so JAXB can bind the required child
        // element.
        return new Parcialesconstruccion.Inmueble();
    }

    /**
     * Create an instance of {@link Parcialesconstruccion }
     * 
     */
    public Parcialesconstruccion createParcialesconstruccion() {
        // Returns a root with no Inmueble and no NumPerLicoAut; both are required and must be set
        // before output.
        return new Parcialesconstruccion();
    }

}
