package com.obvivia.facturable.comprobantes.cfdi.vo.complemento;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * A payment of the Pagos 1.0 or 2.0 complement as the PDF report reads it: the same fields for
 * both versions.
 */
public class RecepcionPagoComplementoPdfVO {

    /**
     * Final fields with getters only, so this view does not change after construction.
     */
    private final String version;
    private final LocalDateTime fechaPago;
    private final String formaDePagoP;
    private final String monedaP;
    private final BigDecimal tipoCambioP;
    private final BigDecimal monto;
    private final String numOperacion;
    private final String rfcEmisorCtaOrd;
    private final String nomBancoOrdExt;
    private final String ctaOrdenante;
    private final String rfcEmisorCtaBen;
    private final String ctaBeneficiario;

    /**
     * Copies the fields both versions share. tipoCadPago, certPago, cadPago, selloPago and the
     * related documents are left out.
     */
    public RecepcionPagoComplementoPdfVO(RecepcionPagoComplementoVO pago) {
        this(pago.getVersion(), pago.getFechaPago(), pago.getFormaDePagoP(), pago.getMonedaP(), pago.getTipoCambioP(),
                pago.getMonto(), pago.getNumOperacion(), pago.getRfcEmisorCtaOrd(), pago.getNomBancoOrdExt(),
                pago.getCtaOrdenante(), pago.getRfcEmisorCtaBen(), pago.getCtaBeneficiario());
    }

    /**
     * Performs the same copy for Pagos 2.0. Its taxes and related documents are left out, so the
     * report sees one shape for both versions.
     */
    public RecepcionPagoComplementoPdfVO(RecepcionPago20ComplementoVO pago) {
        this(pago.getVersion(), pago.getFechaPago(), pago.getFormaDePagoP(), pago.getMonedaP(), pago.getTipoCambioP(),
                pago.getMonto(), pago.getNumOperacion(), pago.getRfcEmisorCtaOrd(), pago.getNomBancoOrdExt(),
                pago.getCtaOrdenante(), pago.getRfcEmisorCtaBen(), pago.getCtaBeneficiario());
    }

    /**
     * Private, so instances come only from a payment VO. A null pago throws NullPointerException
     * on the first getter call.
     */
    private RecepcionPagoComplementoPdfVO(String version, LocalDateTime fechaPago, String formaDePagoP, String monedaP,
            BigDecimal tipoCambioP, BigDecimal monto, String numOperacion, String rfcEmisorCtaOrd, String nomBancoOrdExt,
            String ctaOrdenante, String rfcEmisorCtaBen, String ctaBeneficiario) {
        this.version = version;
        this.fechaPago = fechaPago;
        this.formaDePagoP = formaDePagoP;
        this.monedaP = monedaP;
        this.tipoCambioP = tipoCambioP;
        this.monto = monto;
        this.numOperacion = numOperacion;
        this.rfcEmisorCtaOrd = rfcEmisorCtaOrd;
        this.nomBancoOrdExt = nomBancoOrdExt;
        this.ctaOrdenante = ctaOrdenante;
        this.rfcEmisorCtaBen = rfcEmisorCtaBen;
        this.ctaBeneficiario = ctaBeneficiario;
    }

    public String getVersion() {
        return version;
    }

    public LocalDateTime getFechaPago() {
        return fechaPago;
    }

    public String getFormaDePagoP() {
        return formaDePagoP;
    }

    public String getMonedaP() {
        return monedaP;
    }

    public BigDecimal getTipoCambioP() {
        return tipoCambioP;
    }

    public BigDecimal getMonto() {
        return monto;
    }

    public String getNumOperacion() {
        return numOperacion;
    }

    public String getRfcEmisorCtaOrd() {
        return rfcEmisorCtaOrd;
    }

    public String getNomBancoOrdExt() {
        return nomBancoOrdExt;
    }

    public String getCtaOrdenante() {
        return ctaOrdenante;
    }

    public String getRfcEmisorCtaBen() {
        return rfcEmisorCtaBen;
    }

    public String getCtaBeneficiario() {
        return ctaBeneficiario;
    }
}
