package com.obvivia.facturable.comprobantes.cfdi.vo.complemento;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A document paid by a payment of the Pagos 1.0 complement.
 */
public class DoctoRelacionadoRecepcionPagoComplementoVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String idDocumento;
    private String serie;
    private String folio;
    private String monedaDr;
    /**
     * Stored as given and may be null. BigDecimal keeps whatever scale it arrived with.
     */
    private BigDecimal tipoCambioDr;
    private String metodoDePagoDr;
    /**
     * Kept as text rather than a number, so ordering or arithmetic on it needs an explicit parse.
     */
    private String numParcialidad;
    /**
     * The three amounts are stored independently. Nothing here enforces impSaldoAnt minus
     * impPagado equals impSaldoInsoluto, as in 1000.00 - 400.00 = 600.00.
     */
    private BigDecimal impSaldoAnt;
    private BigDecimal impPagado;
    private BigDecimal impSaldoInsoluto;

    public String getIdDocumento() {
        return idDocumento;
    }

    public void setIdDocumento(String idDocumento) {
        this.idDocumento = idDocumento;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public String getMonedaDr() {
        return monedaDr;
    }

    public void setMonedaDr(String monedaDr) {
        this.monedaDr = monedaDr;
    }

    public BigDecimal getTipoCambioDr() {
        return tipoCambioDr;
    }

    public void setTipoCambioDr(BigDecimal tipoCambioDr) {
        this.tipoCambioDr = tipoCambioDr;
    }

    public String getMetodoDePagoDr() {
        return metodoDePagoDr;
    }

    public void setMetodoDePagoDr(String metodoDePagoDr) {
        this.metodoDePagoDr = metodoDePagoDr;
    }

    public String getNumParcialidad() {
        return numParcialidad;
    }

    public void setNumParcialidad(String numParcialidad) {
        this.numParcialidad = numParcialidad;
    }

    public BigDecimal getImpSaldoAnt() {
        return impSaldoAnt;
    }

    public void setImpSaldoAnt(BigDecimal impSaldoAnt) {
        this.impSaldoAnt = impSaldoAnt;
    }

    public BigDecimal getImpPagado() {
        return impPagado;
    }

    public void setImpPagado(BigDecimal impPagado) {
        this.impPagado = impPagado;
    }

    public BigDecimal getImpSaldoInsoluto() {
        return impSaldoInsoluto;
    }

    public void setImpSaldoInsoluto(BigDecimal impSaldoInsoluto) {
        this.impSaldoInsoluto = impSaldoInsoluto;
    }
}
