package com.obvivia.facturable.comprobantes.cfdi.retenciones;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry of this package: one factory method per element class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * JAXB instantiates the registry reflectively, so the public no-argument constructor must
     * stay.
     */
    public ObjectFactory() {
    }

    public Retenciones createRetenciones() {
        return new Retenciones();
    }

    public Retenciones.CfdiRetenRelacionados createRetencionesCfdiRetenRelacionados() {
        return new Retenciones.CfdiRetenRelacionados();
    }

    public Retenciones.Emisor createRetencionesEmisor() {
        return new Retenciones.Emisor();
    }

    public Retenciones.Receptor createRetencionesReceptor() {
        return new Retenciones.Receptor();
    }

    /**
     * Nested types need their own factory methods so that a JAXB context built from this package
     * knows them. Each method returns a fresh instance with every field null.
     */
    public Retenciones.Receptor.Nacional createRetencionesReceptorNacional() {
        return new Retenciones.Receptor.Nacional();
    }

    public Retenciones.Receptor.Extranjero createRetencionesReceptorExtranjero() {
        return new Retenciones.Receptor.Extranjero();
    }

    public Retenciones.Periodo createRetencionesPeriodo() {
        return new Retenciones.Periodo();
    }

    public Retenciones.Totales createRetencionesTotales() {
        return new Retenciones.Totales();
    }

    public Retenciones.Totales.ImpRetenidos createRetencionesTotalesImpRetenidos() {
        return new Retenciones.Totales.ImpRetenidos();
    }

    public Retenciones.Complemento createRetencionesComplemento() {
        return new Retenciones.Complemento();
    }

    public Retenciones.Addenda createRetencionesAddenda() {
        return new Retenciones.Addenda();
    }
}
