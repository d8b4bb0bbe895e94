package com.obvivia.facturable.contabilidad.to;

import java.math.BigDecimal;

public class ProveedorCentroCostoTO {

	/** 0 until set: any centre, as the DAO's search reads it. */
	private Integer idCentro = 0;
	/**
	 * idProveedor is null until set, unlike idCentro, which starts at 0.
	 */
	private Integer idProveedor;
	/**
	 * A primitive, so an unset project reads 0, the same as project 0.
	 */
	private int idProyecto;
	/**
	 * Null until set. BigDecimal.equals also compares scale (12.5 and 12.50 differ), so compare
	 * amounts with compareTo.
	 */
	private BigDecimal porcentaje;
	private boolean activo;

	public Integer getIdCentro() {
		return idCentro;
	}
	public void setIdCentro(Integer idCentro) {
		this.idCentro = idCentro;
	}
	public Integer getIdProveedor() {
		return idProveedor;
	}
	public void setIdProveedor(Integer idProveedor) {
		this.idProveedor = idProveedor;
	}
	public int getIdProyecto() {
		return idProyecto;
	}
	public void setIdProyecto(int idProyecto) {
		this.idProyecto = idProyecto;
	}
	public BigDecimal getPorcentaje() {
		return porcentaje;
	}
	public void setPorcentaje(BigDecimal porcentaje) {
		this.porcentaje = porcentaje;
	}
	public boolean isActivo() {
		return activo;
	}
	public void setActivo(boolean activo) {
		this.activo = activo;
	}
}
