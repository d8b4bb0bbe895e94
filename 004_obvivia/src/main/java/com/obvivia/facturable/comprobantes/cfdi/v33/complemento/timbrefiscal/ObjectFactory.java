package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.timbrefiscal;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry of this package: one factory method per element class.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    /**
     * A JAXBContext built from this package name reaches TimbreFiscalDigital only through this
     * method.
     */
    public TimbreFiscalDigital createTimbreFiscalDigital() {
        return new TimbreFiscalDigital();
    }
}
