package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.pagos;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry of this package: one factory method per element class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Kept public and argument-free so JAXB can instantiate the registry reflectively.
     */
    public ObjectFactory() {
    }

    /**
     * Each call yields a fresh instance; names follow the nesting path, so
     * Pagos.Pago.Impuestos.Traslados.Traslado gives createPagosPagoImpuestosTrasladosTraslado.
     */
    public Pagos createPagos() {
        return new Pagos();
    }

    public Pagos.Pago createPagosPago() {
        return new Pagos.Pago();
    }

    public Pagos.Pago.DoctoRelacionado createPagosPagoDoctoRelacionado() {
        return new Pagos.Pago.DoctoRelacionado();
    }

    public Pagos.Pago.Impuestos createPagosPagoImpuestos() {
        return new Pagos.Pago.Impuestos();
    }

    public Pagos.Pago.Impuestos.Retenciones createPagosPagoImpuestosRetenciones() {
        return new Pagos.Pago.Impuestos.Retenciones();
    }

    public Pagos.Pago.Impuestos.Retenciones.Retencion createPagosPagoImpuestosRetencionesRetencion() {
        return new Pagos.Pago.Impuestos.Retenciones.Retencion();
    }

    public Pagos.Pago.Impuestos.Traslados createPagosPagoImpuestosTraslados() {
        return new Pagos.Pago.Impuestos.Traslados();
    }

    public Pagos.Pago.Impuestos.Traslados.Traslado createPagosPagoImpuestosTrasladosTraslado() {
        return new Pagos.Pago.Impuestos.Traslados.Traslado();
    }
}
