/*
 * Describes one movement row for a supplier's fiscal documents in a historical report. Each row
 * carries the document and supplier identity, the date split into year, month and day, monetary
 * totals, taxes, discount, exchange rate, balances before and after, a related-document link, a
 * movement type, a due date, a status and a document type. It is a mutable carrier with no logic
 * and no toString. Amounts start at zero and int ids at 0, so a partly filled row can still be
 * summed; only the object-typed fields start null.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoMovimientoHistoricoReportes;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public class HistoricoReporteCfdProveedorTO implements Serializable {
	/**
	 * Serializable requires every field type to be serializable. The enum, LocalDateTime and
	 * BigDecimal types meet that, so a new field type must meet it too.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The int ids default to 0 instead of null. A row that was never given an id cannot be told
	 * apart from one whose id is 0.
	 */
	private int idCfd;
	private LocalDateTime fecha;
	/**
	 * Year, month and day are stored on their own and are not derived from fecha. Setting one does
	 * not update the others, so callers must keep them consistent.
	 */
	private int ejercicio;
	private int mes;
	private int dia;
	private int idProveedor;
	private String rfc;
	private String razonSocial;
	/**
	 * Each amount starts as BigDecimal.ZERO, so adding up a fresh row gives 0 rather than a
	 * NullPointerException. A setter called with null undoes that protection.
	 */
	private BigDecimal totalPesos = BigDecimal.ZERO;
	private BigDecimal totalFactura = BigDecimal.ZERO;
	/**
	 * A field separate from totalPesos. The two are set and read independently.
	 */
	private BigDecimal totalPeso = BigDecimal.ZERO;
	private BigDecimal totalImpuestosRetenidos = BigDecimal.ZERO;
	private BigDecimal totalImpuestosTrasladados = BigDecimal.ZERO;
	private BigDecimal descuento = BigDecimal.ZERO;
	private BigDecimal cantidad = BigDecimal.ZERO;
	/**
	 * Defaults to zero, not one. Any product of an amount and an unset tipoCambio is 0, for
	 * example 100 × 0 = 0.
	 */
	private BigDecimal tipoCambio = BigDecimal.ZERO;
	private BigDecimal saldoAnterior = BigDecimal.ZERO;
	private BigDecimal saldoActual = BigDecimal.ZERO;
	private String uuid;
	private int idMoneda;
	private int idUnidad;
	/**
	 * Stays 0 when no related document was set.
	 */
	private int idCfdRelacionado;
	/**
	 * Unlike the amounts, the movement type has no default and is null until set.
	 */
	private TipoMovimientoHistoricoReportes tipoMovimiento;
	private LocalDateTime vencimiento;
	private int idEstatus;
	private int idTipoComprobante;
	/**
	 * A separate timestamp from fecha and from vencimiento. It is null until set.
	 */
	private LocalDateTime fechaOperacion;

	public int getIdCfd() {
		return idCfd;
	}

	public void setIdCfd(int idCfd) {
		this.idCfd = idCfd;
	}

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public int getEjercicio() {
		return ejercicio;
	}

	public void setEjercicio(int ejercicio) {
		this.ejercicio = ejercicio;
	}

	public int getMes() {
		return mes;
	}

	public void setMes(int mes) {
		this.mes = mes;
	}
	
	public int getDia() {
		return dia;
	}
	public void setDia(int dia) {
		this.dia = dia;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public BigDecimal getTotalPesos() {
		return totalPesos;
	}

	public void setTotalPesos(BigDecimal totalPesos) {
		this.totalPesos = totalPesos;
	}

	public BigDecimal getTotalFactura() {
		return totalFactura;
	}

	public void setTotalFactura(BigDecimal totalFactura) {
		this.totalFactura = totalFactura;
	}

	public BigDecimal getTotalPeso() {
		return totalPeso;
	}

	public void setTotalPeso(BigDecimal totalPeso) {
		this.totalPeso = totalPeso;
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

	public BigDecimal getDescuento() {
		return descuento;
	}

	public void setDescuento(BigDecimal descuento) {
		this.descuento = descuento;
	}

	public BigDecimal getCantidad() {
		return cantidad;
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}

	public BigDecimal getTipoCambio() {
		return tipoCambio;
	}

	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}

	public BigDecimal getSaldoAnterior() {
		return saldoAnterior;
	}

	public void setSaldoAnterior(BigDecimal saldoAnterior) {
		this.saldoAnterior = saldoAnterior;
	}

	public BigDecimal getSaldoActual() {
		return saldoActual;
	}

	public void setSaldoActual(BigDecimal saldoActual) {
		this.saldoActual = saldoActual;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getIdMoneda() {
		return idMoneda;
	}

	public void setIdMoneda(int idMoneda) {
		this.idMoneda = idMoneda;
	}

	public int getIdUnidad() {
		return idUnidad;
	}

	public void setIdUnidad(int idUnidad) {
		this.idUnidad = idUnidad;
	}

	public int getIdCfdRelacionado() {
		return idCfdRelacionado;
	}

	public void setIdCfdRelacionado(int idCfdRelacionado) {
		this.idCfdRelacionado = idCfdRelacionado;
	}

	public TipoMovimientoHistoricoReportes getTipoMovimiento() {
		return tipoMovimiento;
	}

	public void setTipoMovimiento(TipoMovimientoHistoricoReportes tipoMovimiento) {
		this.tipoMovimiento = tipoMovimiento;
	}

	public int getIdProveedor() {
		return idProveedor;
	}

	public void setIdProveedor(int idProveedor) {
		this.idProveedor = idProveedor;
	}

	public LocalDateTime getVencimiento() {
		return vencimiento;
	}

	public void setVencimiento(LocalDateTime vencimiento) {
		this.vencimiento = vencimiento;
	}

	public int getIdEstatus() {
		return idEstatus;
	}

	public void setIdEstatus(int idEstatus) {
		this.idEstatus = idEstatus;
	}

	public int getIdTipoComprobante() {
		return idTipoComprobante;
	}

	public void setIdTipoComprobante(int idTipoComprobante) {
		this.idTipoComprobante = idTipoComprobante;
	}

	public LocalDateTime getFechaOperacion() {
		return fechaOperacion;
	}

	public void setFechaOperacion(LocalDateTime fechaOperacion) {
		this.fechaOperacion = fechaOperacion;
	}

}
