package com.obvivia.facturable.comprobantes.cfdi.vo.complemento;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * One payment of the Pagos 2.0 complement with the documents it pays and its taxes.
 */
public class RecepcionPago20ComplementoVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String version;
    private LocalDateTime fechaPago;
    private String formaDePagoP;
    private String monedaP;
    /**
     * Stored as given. Nothing here relates it to monedaP or converts monto.
     */
    private BigDecimal tipoCambioP;
    private BigDecimal monto;
    private String numOperacion;
    private String rfcEmisorCtaOrd;
    private String nomBancoOrdExt;
    private String ctaOrdenante;
    private String rfcEmisorCtaBen;
    private String ctaBeneficiario;
    /**
     * All three lists start empty and mutable so entries can be appended without null checks. A
     * setter given null makes the list null again.
     */
    private List<DoctoRelacionadoRecepcionPago20ComplementoVO> doctosRelacionados = new ArrayList<>();
    /**
     * Retentions and transfers share one element type. Only the list an entry sits in tells them
     * apart.
     */
    private List<ImpuestoRecepcionPago20ComplementoVO> retenciones = new ArrayList<>();
    private List<ImpuestoRecepcionPago20ComplementoVO> traslados = new ArrayList<>();

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public LocalDateTime getFechaPago() {
        return fechaPago;
    }

    public void setFechaPago(LocalDateTime fechaPago) {
        this.fechaPago = fechaPago;
    }

    public String getFormaDePagoP() {
        return formaDePagoP;
    }

    public void setFormaDePagoP(String formaDePagoP) {
        this.formaDePagoP = formaDePagoP;
    }

    public String getMonedaP() {
        return monedaP;
    }

    public void setMonedaP(String monedaP) {
        this.monedaP = monedaP;
    }

    public BigDecimal getTipoCambioP() {
        return tipoCambioP;
    }

    public void setTipoCambioP(BigDecimal tipoCambioP) {
        this.tipoCambioP = tipoCambioP;
    }

    public BigDecimal getMonto() {
        return monto;
    }

    public void setMonto(BigDecimal monto) {
        this.monto = monto;
    }

    public String getNumOperacion() {
        return numOperacion;
    }

    public void setNumOperacion(String numOperacion) {
        this.numOperacion = numOperacion;
    }

    public String getRfcEmisorCtaOrd() {
        return rfcEmisorCtaOrd;
    }

    public void setRfcEmisorCtaOrd(String rfcEmisorCtaOrd) {
        this.rfcEmisorCtaOrd = rfcEmisorCtaOrd;
    }

    public String getNomBancoOrdExt() {
        return nomBancoOrdExt;
    }

    public void setNomBancoOrdExt(String nomBancoOrdExt) {
        this.nomBancoOrdExt = nomBancoOrdExt;
    }

    public String getCtaOrdenante() {
        return ctaOrdenante;
    }

    public void setCtaOrdenante(String ctaOrdenante) {
        this.ctaOrdenante = ctaOrdenante;
    }

    public String getRfcEmisorCtaBen() {
        return rfcEmisorCtaBen;
    }

    public void setRfcEmisorCtaBen(String rfcEmisorCtaBen) {
        this.rfcEmisorCtaBen = rfcEmisorCtaBen;
    }

    public String getCtaBeneficiario() {
        return ctaBeneficiario;
    }

    public void setCtaBeneficiario(String ctaBeneficiario) {
        this.ctaBeneficiario = ctaBeneficiario;
    }

    public List<DoctoRelacionadoRecepcionPago20ComplementoVO> getDoctosRelacionados() {
        return doctosRelacionados;
    }

    public void setDoctosRelacionados(List<DoctoRelacionadoRecepcionPago20ComplementoVO> doctosRelacionados) {
        this.doctosRelacionados = doctosRelacionados;
    }

    public List<ImpuestoRecepcionPago20ComplementoVO> getRetenciones() {
        return retenciones;
    }

    public void setRetenciones(List<ImpuestoRecepcionPago20ComplementoVO> retenciones) {
        this.retenciones = retenciones;
    }

    public List<ImpuestoRecepcionPago20ComplementoVO> getTraslados() {
        return traslados;
    }

    public void setTraslados(List<ImpuestoRecepcionPago20ComplementoVO> traslados) {
        this.traslados = traslados;
    }

    /**
     * Kept out of JSON, so this derived flag is not written as a "completo" property.
     */
    @JsonIgnore
    public boolean isCompleto() {
        // Only the date, payment form, currency and amount are required. tipoCambioP, the bank
        // data and the lists may be empty. A zero or negative monto still counts because only null
        // is tested.
        return fechaPago != null && formaDePagoP != null && !formaDePagoP.isEmpty() && monedaP != null
                && !monedaP.isEmpty() && monto != null;
    }
}
