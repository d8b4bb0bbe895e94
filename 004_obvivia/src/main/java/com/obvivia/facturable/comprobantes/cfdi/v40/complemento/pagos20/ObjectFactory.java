package com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.obvivia.facturable.comprobantes.cfdi.v40.
 * complemento.pagos20 package.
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
     * complemento.pagos20
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of
     * {@link com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos }
     * 
     */
    public Pagos createPagos() {
        // Each create method returns a new, empty instance. Nested classes are reached through the
        // full path of their enclosing classes.
        return new Pagos();
    }

    /**
     * Create an instance of
     * {@link com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago
     * }
     * 
     */
    public Pagos.Pago createPagosPago() {
        return new Pagos.Pago();
    }

    /**
     * Create an instance of
     * {@link com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.ImpuestosP
     * }
     * 
     */
    public Pagos.Pago.ImpuestosP createPagosPagoImpuestosP() {
        // ImpuestosP hangs off Pago, while ImpuestosDR hangs off DoctoRelacionado. They are
        // distinct types.
        return new Pagos.Pago.ImpuestosP();
    }

    /**
     * Create an instance of
     * {@link com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.ImpuestosP.TrasladosP
     * }
     * 
     */
    public Pagos.Pago.ImpuestosP.TrasladosP createPagosPagoImpuestosPTrasladosP() {
        // TrasladosP is the container; the single TrasladoP item has its own method further down.
        return new Pagos.Pago.ImpuestosP.TrasladosP();
    }

    /**
     * Create an instance of
     * {@link com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.ImpuestosP.RetencionesP
     * }
     * 
     */
    public Pagos.Pago.ImpuestosP.RetencionesP createPagosPagoImpuestosPRetencionesP() {
        // RetencionesP is the container; the RetencionP item is created separately.
        return new Pagos.Pago.ImpuestosP.RetencionesP();
    }

    /**
     * Create an instance of
     * {@link com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado
     * }
     * 
     */
    public Pagos.Pago.DoctoRelacionado createPagosPagoDoctoRelacionado() {
        // DoctoRelacionado belongs to a Pago, so the factory name carries both levels.
        return new Pagos.Pago.DoctoRelacionado();
    }

    /**
     * Create an instance of
     * {@link com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado.ImpuestosDR
     * }
     * 
     */
    public Pagos.Pago.DoctoRelacionado.ImpuestosDR createPagosPagoDoctoRelacionadoImpuestosDR() {
        return new Pagos.Pago.DoctoRelacionado.ImpuestosDR();
    }

    /**
     * Create an instance of
     * {@link com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado.ImpuestosDR.TrasladosDR
     * }
     * 
     */
    public Pagos.Pago.DoctoRelacionado.ImpuestosDR.TrasladosDR createPagosPagoDoctoRelacionadoImpuestosDRTrasladosDR() {
        // TrasladosDR holds TrasladoDR items, which are not interchangeable with the TrasladoP
        // items under a Pago.
        return new Pagos.Pago.DoctoRelacionado.ImpuestosDR.TrasladosDR();
    }

    /**
     * Create an instance of
     * {@link com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado.ImpuestosDR.RetencionesDR
     * }
     * 
     */
    public Pagos.Pago.DoctoRelacionado.ImpuestosDR.RetencionesDR createPagosPagoDoctoRelacionadoImpuestosDRRetencionesDR() {
        // RetencionesDR holds RetencionDR items, which are separate from the RetencionP items.
        return new Pagos.Pago.DoctoRelacionado.ImpuestosDR.RetencionesDR();
    }

    /**
     * Create an instance of
     * {@link com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Totales
     * }
     * 
     */
    public Pagos.Totales createPagosTotales() {
        // Totales is nested directly in Pagos, not in a Pago, so each Pagos instance has its own
        // Totales.
        return new Pagos.Totales();
    }

    /**
     * Create an instance of
     * {@link com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.ImpuestosP.TrasladosP.TrasladoP
     * }
     * 
     */
    public Pagos.Pago.ImpuestosP.TrasladosP.TrasladoP createPagosPagoImpuestosPTrasladosPTrasladoP() {
        // This is the deepest item on the payment side, four levels below Pagos.
        return new Pagos.Pago.ImpuestosP.TrasladosP.TrasladoP();
    }

    /**
     * Create an instance of
     * {@link com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.ImpuestosP.RetencionesP.RetencionP
     * }
     * 
     */
    public Pagos.Pago.ImpuestosP.RetencionesP.RetencionP createPagosPagoImpuestosPRetencionesPRetencionP() {
        return new Pagos.Pago.ImpuestosP.RetencionesP.RetencionP();
    }

    /**
     * Create an instance of
     * {@link com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado.ImpuestosDR.TrasladosDR.TrasladoDR
     * }
     * 
     */
    public Pagos.Pago.DoctoRelacionado.ImpuestosDR.TrasladosDR.TrasladoDR createPagosPagoDoctoRelacionadoImpuestosDRTrasladosDRTrasladoDR() {
        // This is the item under DoctoRelacionado. It has the same role as TrasladoP, but the type
        // is different and the two cannot be swapped.
        return new Pagos.Pago.DoctoRelacionado.ImpuestosDR.TrasladosDR.TrasladoDR();
    }

    /**
     * Create an instance of
     * {@link com.obvivia.facturable.comprobantes.cfdi.v40.complemento.pagos20.Pagos.Pago.DoctoRelacionado.ImpuestosDR.RetencionesDR.RetencionDR
     * }
     * 
     */
    public Pagos.Pago.DoctoRelacionado.ImpuestosDR.RetencionesDR.RetencionDR createPagosPagoDoctoRelacionadoImpuestosDRRetencionesDRRetencionDR() {
        return new Pagos.Pago.DoctoRelacionado.ImpuestosDR.RetencionesDR.RetencionDR();
    }

}
