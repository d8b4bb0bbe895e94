/*
 * Holds the header of a point-of-sale sale: id, tipo, estatus, fecha and folio, the discount,
 * subtotal, tax, total and pending amounts, the contado, invoicing and adomicilio flags, the user,
 * caja, cfd, cliente, sucursal and almacen ids, and moneda with tipoCambio. Most setters return
 * this so values can be chained. PosVentaEncabezadoConPagoVO and PosVentaHistoricoVO extend it,
 * adding payment forms or historical lines.
 */
package com.obvivia.facturable.extra.pos.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.Totalizado;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class PosVentaEncabezadoVO implements Totalizado {
   private long id;
   private TipoVentaPos tipo;
   private EstatusVenta estatus;
   private LocalDateTime fecha;
   private String folio;
   private BigDecimal descuentoManual;
   private BigDecimal descuentoPoliticas;
   /**
    * subtotal is zeroed here and the other amounts in the constructor; a new header starts with
    * both discounts, subtotal, total and impuestosTrasladados at zero, while saldoPendiente and
    * tipoCambio start null.
    */
   private BigDecimal subtotal = BigDecimal.ZERO;
   private BigDecimal total;
   private BigDecimal impuestosTrasladados;
   private BigDecimal saldoPendiente;

   private boolean contado;


   private int capturaUserId;
   private int cajaUserId;
   private int cajaId;
   private int cfdId;

   private boolean facturada;
   private boolean facturaGlobal;
   private int clienteId;

   private int sucursalId;
   private int almacenId;
   private boolean adomicilio;

   private boolean incluirImpuestos;
   /**
    * Protected, so subclasses can read or set moneda and tipoCambio directly without the
    * accessors.
    */
   protected MonedaTO moneda;
   protected BigDecimal tipoCambio;



   /**
    * Zeroing both discounts here lets getDescuentoTotal add them on a fresh object without null
    * checks.
    */
   public PosVentaEncabezadoVO() {
      this.descuentoManual = BigDecimal.ZERO;
      this.descuentoPoliticas = BigDecimal.ZERO;
      this.impuestosTrasladados = BigDecimal.ZERO;
      this.total = BigDecimal.ZERO;
   }

   public long getId() {
      return id;
   }

   /**
    * Chained setters return PosVentaEncabezadoVO, so a subclass caller gets the base type back and
    * must call subclass-only methods separately.
    */
   public PosVentaEncabezadoVO setId(long id) {
      this.id = id;
      return this;
   }

   public TipoVentaPos getTipo() {
      return tipo;
   }

   public PosVentaEncabezadoVO setTipo(TipoVentaPos tipo) {
      this.tipo = tipo;
      return this;
   }

   public EstatusVenta getEstatus() {
      return estatus;
   }

   public PosVentaEncabezadoVO setEstatus(EstatusVenta estatus) {
      this.estatus = estatus;
      return this;
   }

   /**
    * Overrides the getter that Totalizado declares, so code working through that interface reads
    * this field.
    */
   @Override
   public LocalDateTime getFecha() {
      return fecha;
   }

   public PosVentaEncabezadoVO setFecha(LocalDateTime fecha) {
      this.fecha = fecha;
      return this;
   }

   @Override
   public String getFolio() {
      return folio;
   }

   public PosVentaEncabezadoVO setFolio(String folio) {
      this.folio = folio;
      return this;
   }

   public BigDecimal getDescuentoManual() {
      return descuentoManual;
   }

   public PosVentaEncabezadoVO setDescuentoManual(BigDecimal descuentoManual) {
      this.descuentoManual = descuentoManual;
      return this;
   }

   public BigDecimal getDescuentoPoliticas() {
      return descuentoPoliticas;
   }

   public PosVentaEncabezadoVO setDescuentoPoliticas(BigDecimal descuentoPoliticas) {
      this.descuentoPoliticas = descuentoPoliticas;
      return this;
   }

   public BigDecimal getSubtotal() {
      return subtotal;
   }

   public PosVentaEncabezadoVO setSubtotal(BigDecimal subtotal) {
      this.subtotal = subtotal;
      return this;
   }

   public BigDecimal getTotal() {
      return total;
   }

   public PosVentaEncabezadoVO setTotal(BigDecimal total) {
      this.total = total;
      return this;
   }

   public BigDecimal getImpuestosTrasladados() {
      return impuestosTrasladados;
   }

   public PosVentaEncabezadoVO setImpuestosTrasladados(BigDecimal impuestosTrasladados) {
      this.impuestosTrasladados = impuestosTrasladados;
      return this;
   }

   public BigDecimal getSaldoPendiente() {
      return saldoPendiente;
   }

   public PosVentaEncabezadoVO setSaldoPendiente(BigDecimal saldoPendiente) {
      this.saldoPendiente = saldoPendiente;
      return this;
   }

   public int getCapturaUserId() {
      return capturaUserId;
   }

   public PosVentaEncabezadoVO setCapturaUserId(int capturaUserId) {
      this.capturaUserId = capturaUserId;
      return this;
   }

   public int getCajaUserId() {
      return cajaUserId;
   }

   public PosVentaEncabezadoVO setCajaUserId(int cajaUserId) {
      this.cajaUserId = cajaUserId;
      return this;
   }

   public int getCajaId() {
      return cajaId;
   }

   public PosVentaEncabezadoVO setCajaId(int cajaId) {
      this.cajaId = cajaId;
      return this;
   }

   public int getCfdId() {
      return cfdId;
   }

   public PosVentaEncabezadoVO setCfdId(int cfdId) {
      this.cfdId = cfdId;
      return this;
   }

   public boolean isFacturada() {
      return facturada;
   }

   public PosVentaEncabezadoVO setFacturada(boolean facturada) {
      this.facturada = facturada;
      return this;
   }

   public boolean isFacturaGlobal() {
      return facturaGlobal;
   }

   public PosVentaEncabezadoVO setFacturaGlobal(boolean facturaGlobal) {
      this.facturaGlobal = facturaGlobal;
      return this;
   }

   public int getClienteId() {
      return clienteId;
   }

   public PosVentaEncabezadoVO setClienteId(int clienteId) {
      this.clienteId = clienteId;
      return this;
   }

   public int getSucursalId() {
      return sucursalId;
   }

   public PosVentaEncabezadoVO setSucursalId(int sucursalId) {
      this.sucursalId = sucursalId;
      return this;
   }

   public int getAlmacenId() {
      return almacenId;
   }

   public PosVentaEncabezadoVO setAlmacenId(int almacenId) {
      this.almacenId = almacenId;
      return this;
   }

   public boolean isAdomicilio() {
      return adomicilio;
   }

   public PosVentaEncabezadoVO setAdomicilio(boolean adomicilio) {
      this.adomicilio = adomicilio;
      return this;
   }

   /**
    * Computed on each call and never stored; for example descuentoManual 10.50 and
    * descuentoPoliticas 5.00 give 15.50. Ignored for JSON so it is not written out as a field. If
    * either discount was set to null, the add throws NullPointerException.
    */
   @JsonIgnore
   public BigDecimal getDescuentoTotal() {
      return getDescuentoManual().add(getDescuentoPoliticas());
   }

   /**
    * The text covers the fields from id through adomicilio; contado, incluirImpuestos, moneda and
    * tipoCambio are not included. Subclasses embed this text in their own toString.
    */
   @Override
   public String toString() {
      return "VentaPosEncabezado{" +
            "id=" + id +
            ", tipo=" + tipo +
            ", estatus=" + estatus +
            ", fecha=" + fecha +
            ", folio='" + folio + '\'' +
            ", descuentoManual=" + descuentoManual +
            ", descuentoPoliticas=" + descuentoPoliticas +
            ", subtotal=" + subtotal +
            ", total=" + total +
            ", impuestosTrasladados=" + impuestosTrasladados +
            ", saldoPendiente=" + saldoPendiente +
            ", capturaUserId=" + capturaUserId +
            ", cajaUserId=" + cajaUserId +
            ", cajaId=" + cajaId +
            ", cfdId=" + cfdId +
            ", facturada=" + facturada +
            ", facturaGlobal=" + facturaGlobal +
            ", clienteId=" + clienteId +
            ", sucursalId=" + sucursalId +
            ", almacenId=" + almacenId +
            ", adomicilio=" + adomicilio +
            '}';
   }

   /**
    * These last four pairs of accessors use void setters, so unlike the earlier setters they
    * cannot be chained.
    */
   public boolean isContado() {
      return contado;
   }

   public void setContado(boolean contado) {
      this.contado = contado;
   }

   public boolean isIncluirImpuestos() {
      return incluirImpuestos;
   }

   public void setIncluirImpuestos(boolean incluirImpuestos) {
      this.incluirImpuestos = incluirImpuestos;
   }

   public MonedaTO getMoneda() {
      return moneda;
   }

   public void setMoneda(MonedaTO moneda) {
      this.moneda = moneda;
   }

   public BigDecimal getTipoCambio() {
      return tipoCambio;
   }

   public void setTipoCambio(BigDecimal tipoCambio) {
      this.tipoCambio = tipoCambio;
   }
}
