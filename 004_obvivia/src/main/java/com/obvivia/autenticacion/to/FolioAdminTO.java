/*
 * Holds one folio allotment row: which module and sale line it belongs to, how many units were
 * consumed out of the original count, and the consumption window. The two constructors give
 * different starting states. The no-arg one zeroes the counters and the three ids but leaves
 * idVentaProducto, nombreModulo and both dates null. The full one sets everything except idFolio
 * and nombreModulo, which stay null until their setters run.
 */
package com.obvivia.autenticacion.to;

import java.time.LocalDateTime;

public class FolioAdminTO {

	private Integer idFolio;
	private Integer id;
	private Integer idModulo;
	private Integer tipo;
	private Integer idVentaProducto;
	private String nombreModulo;
	private Integer consumidos;
	private Integer originales;
	private LocalDateTime fechaInicioConsumo;
	private LocalDateTime fechaFinConsumo;

	/**
	 * Zeroing the counters means a fresh instance reads 0 consumed of 0 original, so unboxing them
	 * gives 0 instead of throwing NullPointerException.
	 */
	public FolioAdminTO(){
		consumidos = 0;
		originales = 0;
		idFolio = 0;
		id =0;
		idModulo = 0;
		tipo = 0;

	}


	/**
	 * idFolio is not a parameter, so it stays null here, unlike the no-arg constructor, which sets
	 * it to 0; set it afterwards with setIdFolio. nombreModulo is left null as well.
	 */
	public FolioAdminTO(Integer id, Integer idModulo, Integer tipo, Integer idVentaProducto, Integer consumidos, Integer originales, LocalDateTime fechaInicioConsumo, LocalDateTime fechaFinConsumo) {
		this.id = id;
		this.idModulo = idModulo;
		this.tipo = tipo;
		this.idVentaProducto = idVentaProducto;
		this.consumidos = consumidos;
		this.originales = originales;
		this.fechaInicioConsumo = fechaInicioConsumo;
		this.fechaFinConsumo = fechaFinConsumo;
	}

	public Integer getIdFolio() {
		return idFolio;
	}
	public void setIdFolio(Integer idFolio) {
		this.idFolio = idFolio;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getIdModulo() {
		return idModulo;
	}
	public void setIdModulo(Integer idModulo) {
		this.idModulo = idModulo;
	}
	public Integer getTipo() {
		return tipo;
	}
	public void setTipo(Integer tipo) {
		this.tipo = tipo;
	}
	public Integer getConsumidos() {
		return consumidos;
	}
	public void setConsumidos(Integer consumidos) {
		this.consumidos = consumidos;
	}
	public Integer getOriginales() {
		return originales;
	}
	public void setOriginales(Integer originales) {
		this.originales = originales;
	}
	public LocalDateTime getFechaInicioConsumo() {
		return fechaInicioConsumo;
	}
	public void setFechaInicioConsumo(LocalDateTime fechaInicioConsumo) {
		this.fechaInicioConsumo = fechaInicioConsumo;
	}
	public LocalDateTime getFechaFinConsumo() {
		return fechaFinConsumo;
	}
	public void setFechaFinConsumo(LocalDateTime fechaFinConsumo) {
		this.fechaFinConsumo = fechaFinConsumo;
	}


	public Integer getIdVentaProducto() {
		return idVentaProducto;
	}


	public void setIdVentaProducto(Integer idVentaProducto) {
		this.idVentaProducto = idVentaProducto;
	}

	public String getNombreModulo() {
		return nombreModulo;
	}

	public void setNombreModulo(String nombreModulo) {
		this.nombreModulo = nombreModulo;
	}

	/**
	 * Prints every field in declaration order, showing null fields as the text null.
	 */
	@Override
	public String toString() {
		return "FolioAdminTO [idFolio=" + idFolio + ", id=" + id + ", idModulo=" + idModulo + ", tipo=" + tipo
				+ ", idVentaProducto=" + idVentaProducto + ", nombreModulo=" + nombreModulo + ", consumidos="
				+ consumidos + ", originales=" + originales + ", fechaInicioConsumo=" + fechaInicioConsumo
				+ ", fechaFinConsumo=" + fechaFinConsumo + "]";
	}

}
