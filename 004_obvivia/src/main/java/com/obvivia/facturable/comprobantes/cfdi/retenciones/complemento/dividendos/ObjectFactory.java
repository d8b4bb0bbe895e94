package com.obvivia.facturable.comprobantes.cfdi.retenciones.complemento.dividendos;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB looks this registry up to build the Dividendos tree; each nested type needs its own factory
 * method here or the context cannot create it.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.obvivia.facturable.comprobantes.cfdi.retenciones.complemento.dividendos
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Dividendos }
     * 
     */
    public Dividendos createDividendos() {
        return new Dividendos();
    }

    /**
     * Create an instance of {@link Dividendos.DividOUtil }
     * 
     */
    public Dividendos.DividOUtil createDividendosDividOUtil() {
        return new Dividendos.DividOUtil();
    }

    /**
     * Create an instance of {@link Dividendos.Remanente }
     * 
     */
    public Dividendos.Remanente createDividendosRemanente() {
        return new Dividendos.Remanente();
    }

}
