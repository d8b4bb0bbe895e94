/*
 * Holds one row of a returns-against-invoices report: the invoice's series, folio, id and date
 * together with the return's folio, date and time, reason, document status and the two totals. It
 * is a plain holder with no logic; each getter returns exactly what its setter stored.
 */
package com.obvivia.facturable.extra.pos.domain.reportes;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class ResultadoRptDevolucionesFacturas {
	private String serie;
	private String folio;
	/**
	 * id is an int while ventaId is a long, so putting a ventaId into an int field needs an
	 * explicit narrowing cast.
	 */
	private int id;

	private long ventaId;
	private String folioDev;
	/**
	 * The return carries a date and a time, while the invoice carries only a date.
	 */
	private LocalDateTime fechaDevolucion;
	private LocalDate fechaFactura;
	private String motivo;
	private EstatusDocumentoAdmin estatus;
	/**
	 * Both totals are BigDecimal with no scale set here, and both stay null until set.
	 */
	private BigDecimal totalDevolucion;
	private BigDecimal totalFactura;
	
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
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getVentaId() {
		return ventaId;
	}
	public void setVentaId(long ventaId) {
		this.ventaId = ventaId;
	}
	public String getFolioDev() {
		return folioDev;
	}
	public void setFolioDev(String folioDev) {
		this.folioDev = folioDev;
	}
	public LocalDateTime getFechaDevolucion() {
		return fechaDevolucion;
	}
	public void setFechaDevolucion(LocalDateTime fechaDevolucion) {
		this.fechaDevolucion = fechaDevolucion;
	}
	public LocalDate getFechaFactura() {
		return fechaFactura;
	}
	public void setFechaFactura(LocalDate fechaFactura) {
		this.fechaFactura = fechaFactura;
	}
	public String getMotivo() {
		return motivo;
	}
	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}
	public EstatusDocumentoAdmin getEstatus() {
		return estatus;
	}
	public void setEstatus(EstatusDocumentoAdmin estatus) {
		this.estatus = estatus;
	}
	public BigDecimal getTotalDevolucion() {
		return totalDevolucion;
	}
	public void setTotalDevolucion(BigDecimal totalDevolucion) {
		this.totalDevolucion = totalDevolucion;
	}
	public BigDecimal getTotalFactura() {
		return totalFactura;
	}
	public void setTotalFactura(BigDecimal totalFactura) {
		this.totalFactura = totalFactura;
	}
	

	
}
