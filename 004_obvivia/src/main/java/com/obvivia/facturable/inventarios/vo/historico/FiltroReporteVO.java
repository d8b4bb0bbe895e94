/*
 * Holds the criteria of a history report query: a date range, two text filters and numeric ids for
 * unit, status, product, product type, warehouse and movement type. The date setters widen plain
 * days into a full-day time range. The numeric ids are kept as primitives, so an id that was never
 * set reads as 0.
 */
package com.obvivia.facturable.inventarios.vo.historico;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class FiltroReporteVO implements Serializable {
	
	private static final long serialVersionUID = -8869437154626201735L;
	
	private java.time.LocalDateTime fechaInicial;
	private java.time.LocalDateTime fechaFinal;
	private String referencia = "";
	private String motivo = "";
	private int idUnidad;
	private int estatus;
	private int idProducto;
	private int idTipoProducto;
	private int idAlmacen;
	private String folio;
	private int idTipoMovimiento;

	public LocalDateTime getFechaInicial() {
		return fechaInicial;
	}

	/**
	 * Turns the day into its first instant, 00:00, so the range starts at the beginning of that
	 * day; a null day throws NullPointerException.
	 */
	public void setFechaInicial(LocalDate fechaInicial) {
		this.fechaInicial = fechaInicial.atStartOfDay();
	}

	public LocalDateTime getFechaFinal() {
		return fechaFinal;
	}

	/**
	 * Ends the range at 23:59:59 of the given day so that records from the whole day fall inside
	 * it; a null day throws NullPointerException.
	 */
	public void setFechaFinal(LocalDate fechaFinal) {
		this.fechaFinal = fechaFinal.atTime(23, 59, 59);
	}

	public Integer getEstatus() {
		return estatus;
	}

	/**
	 * The Integer is unboxed into the primitive field, so passing null throws
	 * NullPointerException. The getter boxes the value back and never returns null.
	 */
	public void setEstatus(Integer estatus) {
		this.estatus = estatus;
	}

	public Integer getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(Integer idProducto) {
		this.idProducto = idProducto;
	}

	public Integer getIdTipoProducto() {
		return idTipoProducto;
	}

	public void setIdTipoProducto(Integer idTipoProducto) {
		this.idTipoProducto = idTipoProducto;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getMotivo() {
		return motivo;
	}

	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}

	@Override
	public String toString() {
		return "FiltroReporteVO [, fechaInicial=" + fechaInicial + ", fechaFinal=" + fechaFinal + ", referencia="
				+ referencia + ", motivo=" + motivo + ", idUnidad=" + idUnidad + ", estatus=" + estatus + ", idProducto="
				+ idProducto + ", idTipoProducto=" + idTipoProducto + ", folio=" + folio + "]";
	}

	public Integer getIdAlmacen() {
		return idAlmacen;
	}

	public void setIdAlmacen(Integer idAlmacen) {
		this.idAlmacen = idAlmacen;
	}

	public Integer getIdTipoMovimiento() {
		return idTipoMovimiento;
	}

	public void setIdTipoMovimiento(Integer idTipoMovimiento) {
		this.idTipoMovimiento = idTipoMovimiento;
	}

	public int getIdUnidad() {
		return idUnidad;
	}

	public void setIdUnidad(int idUnidad) {
		this.idUnidad = idUnidad;
	}

}
