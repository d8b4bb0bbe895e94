package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.vehiculousado;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry of this package: one factory method per element class.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    /**
     * A context built by package name finds classes only through these methods, so each new class
     * needs its own method.
     */
    public VehiculoUsado createVehiculoUsado() {
        return new VehiculoUsado();
    }

    public TInformacionAduanera createTInformacionAduanera() {
        return new TInformacionAduanera();
    }
}
