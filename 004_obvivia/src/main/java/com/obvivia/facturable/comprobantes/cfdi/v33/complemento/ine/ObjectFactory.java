package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.ine;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry of this package: one factory method per element class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * JAXB finds this registry when a context is built from the package name. Every element class,
     * nested ones included, needs a create method here.
     */
    public ObjectFactory() {
    }

    public INE createINE() {
        return new INE();
    }

    public INE.Entidad createINEEntidad() {
        return new INE.Entidad();
    }

    public INE.Entidad.Contabilidad createINEEntidadContabilidad() {
        return new INE.Entidad.Contabilidad();
    }
}
