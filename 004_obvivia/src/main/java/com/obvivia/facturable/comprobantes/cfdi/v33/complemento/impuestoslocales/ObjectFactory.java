package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.impuestoslocales;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the <>com.obvivia.facturable.comprobantes.cfdi.v33.complemento.impuestoslocales</> package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.obvivia.facturable.comprobantes.cfdi.v33.complemento.impuestoslocales
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ImpuestosLocales }
     * 
     */
    public ImpuestosLocales createImpuestosLocales() {
        // The returned root has an unset list and null totals.
        return new ImpuestosLocales();
    }

    /**
     * Create an instance of {@link ImpuestosLocales.RetencionesLocales }
     * 
     */
    public ImpuestosLocales.RetencionesLocales createImpuestosLocalesRetencionesLocales() {
        // These nested types are the only kinds the list in ImpuestosLocales accepts.
        return new ImpuestosLocales.RetencionesLocales();
    }

    /**
     * Create an instance of {@link ImpuestosLocales.TrasladosLocales }
     * 
     */
    public ImpuestosLocales.TrasladosLocales createImpuestosLocalesTrasladosLocales() {
        return new ImpuestosLocales.TrasladosLocales();
    }

}
