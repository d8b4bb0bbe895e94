package com.obvivia.facturable.importacion.to;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Date;

/**
 * Serializable holder of one record's values; setters store what they get, with no checks.
 */
public class CfdClienteTO implements Serializable {
    /**
     * Changing this number makes instances serialized under the old one fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Amounts are BigDecimal and stay null until set; none is computed from the others.
     */
    private BigDecimal descuento;
    /**
     * Primitive fields read 0 when never set, so 0 cannot be told from a missing value.
     */
    private int esquema;
    private int estatus;
    /**
     * Dates use three types (LocalDateTime, Timestamp, Date); converting between them is up to the
     * callers.
     */
    private LocalDateTime fecha;
    /**
     * Timestamp and Date are mutable and kept by reference, so changing one after set changes this
     * record too.
     */
    private Timestamp fechaAceptacion;
    private Date fechaCancelacion;
    private Timestamp fechaRecepcion;
    private String folio;
    /**
     * Boxed ids are null when absent, unlike the primitive ids, which read 0.
     */
    private Integer idCfd;
    private Integer idCliente;
    private int idMoneda;
    /**
     * idPoliza and idPolizaEgreso are nullable and set on their own; neither is derived from
     * poliza.
     */
    private Integer idPoliza;
    private Integer idPolizaEgreso;
    private int idRegistro;
    private int idSucursal;
    private int idTipoComprobante;
    private String moneda;
    private String poliza;
    private String razonSocial;
    private String serie;
    private BigDecimal subtotal;
    /**
     * tipoCambio is stored as given; no amount here is converted with it.
     */
    private BigDecimal tipoCambio;
    private BigDecimal total;
    private BigDecimal totalImpuestosRetenidos;
    private BigDecimal totalImpuestosTrasladados;
    private String usuario;
    private String usuarioAceptacion;
    private String usuarioCancelacion;
    private String usuarioRecepcion;
    /**
     * uuid is plain text with no format check.
     */
    private String uuid;
    private Timestamp vencimiento;

    public BigDecimal getDescuento() {
        return descuento;
    }

    public void setDescuento(BigDecimal descuento) {
        this.descuento = descuento;
    }

    public int getEsquema() {
        return esquema;
    }

    public void setEsquema(int esquema) {
        this.esquema = esquema;
    }

    public int getEstatus() {
        return estatus;
    }

    public void setEstatus(int estatus) {
        this.estatus = estatus;
    }

    public LocalDateTime getFecha() {
        return fecha;
    }

    public void setFecha(LocalDateTime fecha) {
        this.fecha = fecha;
    }

    public Timestamp getFechaAceptacion() {
        return fechaAceptacion;
    }

    public void setFechaAceptacion(Timestamp fechaAceptacion) {
        this.fechaAceptacion = fechaAceptacion;
    }

    public Date getFechaCancelacion() {
        return fechaCancelacion;
    }

    public void setFechaCancelacion(Date fechaCancelacion) {
        this.fechaCancelacion = fechaCancelacion;
    }

    public Timestamp getFechaRecepcion() {
        return fechaRecepcion;
    }

    public void setFechaRecepcion(Timestamp fechaRecepcion) {
        this.fechaRecepcion = fechaRecepcion;
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public Integer getIdCfd() {
        return idCfd;
    }

    public void setIdCfd(Integer idCfd) {
        this.idCfd = idCfd;
    }

    public Integer getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Integer idCliente) {
        this.idCliente = idCliente;
    }

    public int getIdMoneda() {
        return idMoneda;
    }

    public void setIdMoneda(int idMoneda) {
        this.idMoneda = idMoneda;
    }

    public Integer getIdPoliza() {
        return idPoliza;
    }

    public void setIdPoliza(Integer idPoliza) {
        this.idPoliza = idPoliza;
    }

    public Integer getIdPolizaEgreso() {
        return idPolizaEgreso;
    }

    public void setIdPolizaEgreso(Integer idPolizaEgreso) {
        this.idPolizaEgreso = idPolizaEgreso;
    }

    public int getIdRegistro() {
        return idRegistro;
    }

    public void setIdRegistro(int idRegistro) {
        this.idRegistro = idRegistro;
    }

    public int getIdSucursal() {
        return idSucursal;
    }

    public void setIdSucursal(int idSucursal) {
        this.idSucursal = idSucursal;
    }

    public int getIdTipoComprobante() {
        return idTipoComprobante;
    }

    public void setIdTipoComprobante(int idTipoComprobante) {
        this.idTipoComprobante = idTipoComprobante;
    }

    public String getMoneda() {
        return moneda;
    }

    public void setMoneda(String moneda) {
        this.moneda = moneda;
    }

    public String getPoliza() {
        return poliza;
    }

    public void setPoliza(String poliza) {
        this.poliza = poliza;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public BigDecimal getTipoCambio() {
        return tipoCambio;
    }

    public void setTipoCambio(BigDecimal tipoCambio) {
        this.tipoCambio = tipoCambio;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public BigDecimal getTotalImpuestosRetenidos() {
        return totalImpuestosRetenidos;
    }

    public void setTotalImpuestosRetenidos(BigDecimal totalImpuestosRetenidos) {
        this.totalImpuestosRetenidos = totalImpuestosRetenidos;
    }

    public BigDecimal getTotalImpuestosTrasladados() {
        return totalImpuestosTrasladados;
    }

    public void setTotalImpuestosTrasladados(BigDecimal totalImpuestosTrasladados) {
        this.totalImpuestosTrasladados = totalImpuestosTrasladados;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getUsuarioAceptacion() {
        return usuarioAceptacion;
    }

    public void setUsuarioAceptacion(String usuarioAceptacion) {
        this.usuarioAceptacion = usuarioAceptacion;
    }

    public String getUsuarioCancelacion() {
        return usuarioCancelacion;
    }

    public void setUsuarioCancelacion(String usuarioCancelacion) {
        this.usuarioCancelacion = usuarioCancelacion;
    }

    public String getUsuarioRecepcion() {
        return usuarioRecepcion;
    }

    public void setUsuarioRecepcion(String usuarioRecepcion) {
        this.usuarioRecepcion = usuarioRecepcion;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Timestamp getVencimiento() {
        return vencimiento;
    }

    public void setVencimiento(Timestamp vencimiento) {
        this.vencimiento = vencimiento;
    }
}
