package com.obvivia.facturable.contabilidad.to;

import java.math.BigDecimal;

public class ProductoUnidadNegocioTO {

	private int idProducto;
	private int idUnidad;
	/**
	 * No range is enforced here; the value is stored as given and is null until set.
	 */
	private BigDecimal porcentaje;
	/**
	 * Starts false for a new instance.
	 */
	private boolean activo;

	public int getIdProducto() {
		return idProducto;
	}
	public void setIdProducto(int idProducto) {
		this.idProducto = idProducto;
	}
	public int getIdUnidad() {
		return idUnidad;
	}
	public void setIdUnidad(int idUnidad) {
		this.idUnidad = idUnidad;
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
