package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.leyendas;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry of this package: one factory method per element class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Needed for a JAXB context built from the package name. Add a create method for any new
     * nested class.
     */
    public ObjectFactory() {
    }

    public LeyendasFiscales createLeyendasFiscales() {
        return new LeyendasFiscales();
    }

    public LeyendasFiscales.Leyenda createLeyendasFiscalesLeyenda() {
        return new LeyendasFiscales.Leyenda();
    }
}
