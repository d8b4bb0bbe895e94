package com.obvivia.facturable.importacion.vo;

import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Serializable holder for one imported CFD row. No setter checks its input, so every field holds
 * exactly what the caller last stored.
 */
public class ResultadoCfdClienteVO implements Serializable {
    /**
     * Kept at 1L, so adding or removing fields stays compatible with streams written before.
     * Changing a field's type makes deserializing those older streams fail.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Writing this object with Java serialization also writes this field, so the StorageRequest
     * held here must itself be Serializable or writeObject throws NotSerializableException.
     */
    private StorageRequest archivo;
    private Integer esquema;
    /**
     * The primitive int fields read 0 until set, so 0 cannot be told apart from never set. esquema
     * and idTipoComprobante are Integer and read null instead.
     */
    private int estatusCfd;
    private LocalDateTime fecha;
    private LocalDateTime fechaRecepcion;
    private String folio;
    private int idCfd;
    private int idEstatus;
    private int idPoliza;
    private int idPolizaEgreso;
    private int idRegistro;
    private Integer idTipoComprobante;
    private String moneda;
    private String razonSocial;
    /**
     * The amounts are null until set. Compare them with compareTo, not equals, because equals also
     * checks scale: 2.0 and 2.00 are not equal.
     */
    private BigDecimal retenciones;
    private String rfc;
    private String serie;
    private BigDecimal total;
    private BigDecimal traslados;
    private String uuid;

    public StorageRequest getArchivo() {
        return archivo;
    }

    public void setArchivo(StorageRequest archivo) {
        this.archivo = archivo;
    }

    public Integer getEsquema() {
        return esquema;
    }

    public void setEsquema(Integer esquema) {
        this.esquema = esquema;
    }

    public int getEstatusCfd() {
        return estatusCfd;
    }

    public void setEstatusCfd(int estatusCfd) {
        this.estatusCfd = estatusCfd;
    }

    public LocalDateTime getFecha() {
        return fecha;
    }

    public void setFecha(LocalDateTime fecha) {
        this.fecha = fecha;
    }

    public LocalDateTime getFechaRecepcion() {
        return fechaRecepcion;
    }

    public void setFechaRecepcion(LocalDateTime fechaRecepcion) {
        this.fechaRecepcion = fechaRecepcion;
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public int getIdCfd() {
        return idCfd;
    }

    public void setIdCfd(int idCfd) {
        this.idCfd = idCfd;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public int getIdPoliza() {
        return idPoliza;
    }

    public void setIdPoliza(int idPoliza) {
        this.idPoliza = idPoliza;
    }

    public int getIdPolizaEgreso() {
        return idPolizaEgreso;
    }

    public void setIdPolizaEgreso(int idPolizaEgreso) {
        this.idPolizaEgreso = idPolizaEgreso;
    }

    public int getIdRegistro() {
        return idRegistro;
    }

    public void setIdRegistro(int idRegistro) {
        this.idRegistro = idRegistro;
    }

    public Integer getIdTipoComprobante() {
        return idTipoComprobante;
    }

    public void setIdTipoComprobante(Integer idTipoComprobante) {
        this.idTipoComprobante = idTipoComprobante;
    }

    public String getMoneda() {
        return moneda;
    }

    public void setMoneda(String moneda) {
        this.moneda = moneda;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public BigDecimal getRetenciones() {
        return retenciones;
    }

    public void setRetenciones(BigDecimal retenciones) {
        this.retenciones = retenciones;
    }

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public BigDecimal getTraslados() {
        return traslados;
    }

    public void setTraslados(BigDecimal traslados) {
        this.traslados = traslados;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
