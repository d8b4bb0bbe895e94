/*
 * Serializable bean that links a CFD id to a business unit and a product, with a percentage share.
 * The three ids are primitive ints that default to 0. The percentage defaults to zero.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;
import java.math.BigDecimal;

public class CfdUnidadNegocioTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private int idCfd, idUnidad, idProducto;
	/**
	 * Defaults to BigDecimal.ZERO, so an instance whose percentage was never set contributes zero
	 * rather than null. The setter accepts null and stores it.
	 */
	private BigDecimal porcentaje = BigDecimal.ZERO;
	
	public int getIdUnidad() {
		return idUnidad;
	}
	public void setIdUnidad(int idUnidad) {
		this.idUnidad = idUnidad;
	}
	public int getIdCfd() {
		return idCfd;
	}
	public void setIdCfd(int idCfd) {
		this.idCfd = idCfd;
	}
	public BigDecimal getPorcentaje() {
		return porcentaje;
	}
	public void setPorcentaje(BigDecimal porcentaje) {
		this.porcentaje = porcentaje;
	}
	public int getIdProducto() {
		return idProducto;
	}
	public void setIdProducto(int idProducto) {
		this.idProducto = idProducto;
	}
	/**
	 * Prints all four fields in the order unit, CFD, product, percentage.
	 */
	@Override
	public String toString() {
		return "CfdUnidadNegocioTO{idUnidad=" + idUnidad + ", idCfd=" + idCfd + ", idProducto=" + idProducto
				+ ", porcentaje=" + porcentaje + '}';
	}
}
