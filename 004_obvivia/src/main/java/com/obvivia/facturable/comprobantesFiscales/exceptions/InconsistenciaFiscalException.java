/*
 * Checked exception for fiscal inconsistencies in a voucher's amounts. It stores the voucher's
 * declared totals together with the per-concept values and sums supplied by the caller, and
 * getMessage appends every one of them to the message. It is marked as a JAXB root element, and
 * its stack trace and cause are kept out of the XML.
 */
package com.obvivia.facturable.comprobantesFiscales.exceptions;

import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
public class InconsistenciaFiscalException extends Exception {
    private static final long serialVersionUID = -8033524220448714628L;
    /**
     * Path of the XML file involved, stored exactly as the caller passed it.
     */
    private String pathToXml;
    /**
     * This field and the four after it are copied from the CfdTO at construction; the fields that
     * follow hold the caller's own per-concept values and computed sums.
     */
    private BigDecimal total;
    private BigDecimal subtotal;
    private BigDecimal descuentoTotal;
    private BigDecimal totalImpuestosTrasladados;
    private BigDecimal totalImpuestosRetenidos;
    private BigDecimal valorUnitario;
    private BigDecimal importe;
    private BigDecimal cantidad;
    private BigDecimal sumatoriaImpuestosRetenidos;
    private BigDecimal sumatoriaImpuestosTrasladados;
    private BigDecimal sumatoriaImportesConceptos;

    public InconsistenciaFiscalException(){

    }
    public InconsistenciaFiscalException(String message){
        super(message);
    }
    /**
     * Reads five totals from cfdi, so cfdi must be non-null; the remaining values are stored as
     * given and may be null.
     */
    public InconsistenciaFiscalException(String message,
                                         String path,
                                         CfdTO cfdi,
                                         BigDecimal sumatoriaImpuestosRetenidos,
                                         BigDecimal sumatoriaImpuestosTrasladados,
                                         BigDecimal sumatoriaImportesConceptos,
                                         BigDecimal valorUnitario,
                                         BigDecimal importe,
                                         BigDecimal cantidad){
        super(message);
        this.pathToXml = path;
        this.total = cfdi.getTotal();
        this.subtotal = cfdi.getSubtotal();
        this.descuentoTotal = cfdi.getDescuentoTotal();
        this.totalImpuestosTrasladados = cfdi.gettotalImpuestosTrasladados();
        this.totalImpuestosRetenidos = cfdi.gettotalImpuestosRetenidos();
        this.sumatoriaImpuestosRetenidos = sumatoriaImpuestosRetenidos;
        this.sumatoriaImpuestosTrasladados = sumatoriaImpuestosTrasladados;
        this.sumatoriaImportesConceptos = sumatoriaImportesConceptos;
        this.valorUnitario = valorUnitario;
        this.importe = importe;
        this.cantidad = cantidad;
    }

    /**
     * Appends a bracketed dump of all twelve fields to the original message. Fields that were
     * never set, as after the no-argument or message-only constructors, print as "null", giving
     * for example "msg- InconsistenciaFiscalException [pathToXml=null, total=null, ...]". A null
     * message prints as "null-".
     */
    @Override
    public String getMessage(){
        return super.getMessage()+"- InconsistenciaFiscalException [pathToXml=" + pathToXml + ", total=" + total + ", subtotal=" + subtotal
                + ", descuentoTotal=" + descuentoTotal + ", totalImpuestosTrasladados=" + totalImpuestosTrasladados
                + ", totalImpuestosRetenidos=" + totalImpuestosRetenidos + ", valorUnitario=" + valorUnitario
                + ", importe=" + importe + ", cantidad=" + cantidad + ", sumatoriaImpuestosRetenidos="
                + sumatoriaImpuestosRetenidos + ", sumatoriaImpuestosTrasladados=" + sumatoriaImpuestosTrasladados
                + ", sumatoriaImportesConceptos=" + sumatoriaImportesConceptos + "]";
    }

    @Override
    @XmlTransient
    public StackTraceElement[] getStackTrace() {
        return super.getStackTrace();
    }

    @Override
    @XmlTransient
    public Throwable getCause() {
        return super.getCause();
    }

}
