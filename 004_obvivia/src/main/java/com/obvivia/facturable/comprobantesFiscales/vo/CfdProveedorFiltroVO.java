/*
 * Carries the criteria for a report over supplier tax receipts: supplier identity, series, folio,
 * currency, accounts, branch, payment form and method, validations, status list and a date range.
 * It implements FiltroReporte, which declares getFechaInicial, getFechaFinal and getIdCliente, so
 * generic report code can read the range without knowing this class. The date setters take whole
 * days and widen them to full-day bounds. Because the only setters accept LocalDate, the stored
 * range is always either null or exactly start-of-day to 23:59:59. getIdCliente never reports a
 * client.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.to.ValidacionTO;
import com.obvivia.facturable.toolkit.excel.FiltroReporte;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;

public class CfdProveedorFiltroVO implements Serializable, FiltroReporte {

    /**
     * Fixed serialization id; changing it makes previously serialized instances incompatible with
     * this class.
     */
    private static final long serialVersionUID = 5257515805179505841L;

    private String razonSocialProveedor;
    private String rfcProveedor;
    private String serie;
    private String moneda;
    private String folio;
    private String codigoProveedor;
    private Integer tipoUsuario;
    private String usuario;
    private Integer tipoFecha;
    /**
     * Only assigned by setFechaInicial, so when set it always holds midnight of some day.
     */
    private LocalDateTime fechaInicial;
    /**
     * Only assigned by setFechaFinal, so when set it always holds 23:59:59 of some day.
     */
    private LocalDateTime fechaFinal;
    private Integer diasCredito;
    private Integer idCuentaContable;
    private Integer idTipoCuentaContable;
    private Integer idTipoComprobante;
    private Integer idSucursal;
    private Integer esquema;
    private BigDecimal tipoCambio;
    private String referencia;
    private Integer idFormaDePago;
    private Integer idMetodoDePago;
    private Integer idValidacion;
    private Integer idProveedor;
    private Integer idCuentaPago;
    private Integer idMoneda;
    /**
     * Validation entries kept as given, with no copy or deduplication.
     */
    private ArrayList<ValidacionTO> validaciones;
    /**
     * Status codes kept as given; duplicates are not removed here.
     */
    private ArrayList<Integer> statusList;
    /**
     * Primitive int, so it reads 0 when never set, while every other filter field is null until
     * assigned.
     */
    private int centroCostoId;

    public String getRazonSocialProveedor() {
        return razonSocialProveedor;
    }

    public void setRazonSocialProveedor(String razonSocialProveedor) {
        this.razonSocialProveedor = razonSocialProveedor;
    }

    public String getRfcProveedor() {
        return rfcProveedor;
    }

    public void setRfcProveedor(String rfcProveedor) {
        this.rfcProveedor = rfcProveedor;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getCodigoProveedor() {
        return codigoProveedor;
    }

    public void setCodigoProveedor(String codigoProveedor) {
        this.codigoProveedor = codigoProveedor;
    }

    public String getMoneda() {
        return moneda;
    }

    public void setMoneda(String moneda) {
        this.moneda = moneda;
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public Integer getTipoUsuario() {
        return tipoUsuario;
    }

    public void setTipoUsuario(Integer tipoUsuario) {
        this.tipoUsuario = tipoUsuario;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public Integer getTipoFecha() {
        return tipoFecha;
    }

    public void setTipoFecha(Integer tipoFecha) {
        this.tipoFecha = tipoFecha;
    }

    /**
     * Implements FiltroReporte. The value is null until setFechaInicial is called, otherwise the
     * start of the chosen day.
     */
    @Override
    public LocalDateTime getFechaInicial() {
        return fechaInicial;
    }

    /**
     * Widens a day D to D at 00:00:00. A null argument throws NullPointerException, so callers
     * must pass a day or skip the call.
     */
    public void setFechaInicial(LocalDate fechaInicial) {
        this.fechaInicial = fechaInicial.atStartOfDay();
    }

    /**
     * Implements FiltroReporte. The value is null until setFechaFinal is called, otherwise
     * 23:59:59 of the chosen day.
     */
    @Override
    public LocalDateTime getFechaFinal() {
        return fechaFinal;
    }

    /**
     * Widens a day D to D at 23:59:59, so a range from D to D spans the whole day from 00:00:00 to
     * 23:59:59. A null argument throws NullPointerException.
     */
    public void setFechaFinal(LocalDate fechaFinal) {
        this.fechaFinal = fechaFinal.atTime(23, 59, 59);
    }

    public Integer getDiasCredito() {
        return diasCredito;
    }

    public void setDiasCredito(Integer diasCredito) {
        this.diasCredito = diasCredito;
    }

    public Integer getIdCuentaContable() {
        return idCuentaContable;
    }

    public void setIdCuentaContable(Integer idCuentaContable) {
        this.idCuentaContable = idCuentaContable;
    }

    public Integer getIdTipoCuentaContable() {
        return idTipoCuentaContable;
    }

    public void setIdTipoCuentaContable(Integer idTipoCuentaContable) {
        this.idTipoCuentaContable = idTipoCuentaContable;
    }

    public Integer getIdTipoComprobante() {
        return idTipoComprobante;
    }

    public void setIdTipoComprobante(Integer idTipoComprobante) {
        this.idTipoComprobante = idTipoComprobante;
    }

    public Integer getIdSucursal() {
        return idSucursal;
    }

    public void setIdSucursal(Integer idSucursal) {
        this.idSucursal = idSucursal;
    }

    public Integer getEsquema() {
        return esquema;
    }

    public void setEsquema(Integer esquema) {
        this.esquema = esquema;
    }

    public BigDecimal getTipoCambio() {
        return tipoCambio;
    }

    public void setTipoCambio(BigDecimal tipoCambio) {
        this.tipoCambio = tipoCambio;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public Integer getIdFormaDePago() {
        return idFormaDePago;
    }

    public void setIdFormaDePago(Integer idFormaDePago) {
        this.idFormaDePago = idFormaDePago;
    }

    public Integer getIdMetodoDePago() {
        return idMetodoDePago;
    }

    public void setIdMetodoDePago(Integer idMetodoDePago) {
        this.idMetodoDePago = idMetodoDePago;
    }

    public Integer getIdValidacion() {
        return idValidacion;
    }

    public void setIdValidacion(Integer idValidacion) {
        this.idValidacion = idValidacion;
    }

    public Integer getIdProveedor() {
        return idProveedor;
    }

    public void setIdProveedor(Integer idProveedor) {
        this.idProveedor = idProveedor;
    }

    /**
     * Required by FiltroReporte; always returns null because this filter has no client field, and
     * the supplier is given by idProveedor instead.
     */
    @Override
    public Integer getIdCliente() {
        return null;
    }

    public Integer getIdCuentaPago() {
        return idCuentaPago;
    }

    public void setIdCuentaPago(Integer idCuentaPago) {
        this.idCuentaPago = idCuentaPago;
    }

    public Integer getIdMoneda() {
        return idMoneda;
    }

    public void setIdMoneda(Integer idMoneda) {
        this.idMoneda = idMoneda;
    }

    public ArrayList<ValidacionTO> getValidaciones() {
        return validaciones;
    }

    public void setValidaciones(ArrayList<ValidacionTO> validaciones) {
        this.validaciones = validaciones;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this filter.
     */
    public ArrayList<Integer> getStatusList() {
        return statusList;
    }

    public void setStatusList(ArrayList<Integer> statusList) {
        this.statusList = statusList;
    }

    public int getCentroCostoId() {
        return centroCostoId;
    }

    public void setCentroCostoId(int centroCostoId) {
        this.centroCostoId = centroCostoId;
    }

    /**
     * Prints every filter field except centroCostoId; the date bounds appear in their widened
     * form.
     */
    @Override
    public String toString() {
        return "CfdProveedorFiltroVO [razonSocialProveedor=" + razonSocialProveedor + ", rfcProveedor=" + rfcProveedor
                + ", serie=" + serie + ", moneda=" + moneda + ", folio=" + folio + ", tipoUsuario=" + tipoUsuario
                + ", usuario=" + usuario + ", tipoFecha=" + tipoFecha + ", fechaInicial=" + fechaInicial
                + ", fechaFinal=" + fechaFinal + ", diasCredito=" + diasCredito + ", idCuentaContable="
                + idCuentaContable + ", idTipoCuentaContable=" + idTipoCuentaContable + ", idTipoComprobante="
                + idTipoComprobante + ", idSucursal=" + idSucursal + ", esquema=" + esquema + ", tipoCambio="
                + tipoCambio + ", referencia=" + referencia + ", idFormaDePago=" + idFormaDePago + ", idMetodoDePago="
                + idMetodoDePago + ", idValidacion=" + idValidacion + ", idProveedor=" + idProveedor + ", idCuentaPago="
                + idCuentaPago + ", idMoneda=" + idMoneda + ", validaciones=" + validaciones + ", statusList="
                + statusList + "]";
    }
}
