/*
 * Holds a cantidad amount for a zona id and an integer ejercicio, together with its publication
 * date and its own row id. The amount is a BigDecimal so decimals stay exact, and toString prints
 * all five fields.
 */
package com.obvivia.facturable.nomina.to;

import java.math.BigDecimal;
import java.util.Date;

public class SalarioMinimoTO {

	private Integer idSalarioMinimo;
	
	private Integer idZona;
	
	private Integer ejercicio;
	
	/**
	 * BigDecimal equality depends on scale: new BigDecimal("100.0").equals(new
	 * BigDecimal("100.00")) is false, while compareTo returns 0.
	 */
	private BigDecimal cantidad;
	
	private Date fechaPublicacion;

	public Integer getIdSalarioMinimo() {
		return idSalarioMinimo;
	}

	public void setIdSalarioMinimo(Integer idSalarioMinimo) {
		this.idSalarioMinimo=idSalarioMinimo;
	}

	public Integer getIdZona() {
		return idZona;
	}

	public void setIdZona(Integer idZona) {
		this.idZona=idZona;
	}

	public Integer getEjercicio() {
		return ejercicio;
	}

	public void setEjercicio(Integer ejercicio) {
		this.ejercicio=ejercicio;
	}

	public BigDecimal getCantidad() {
		return cantidad;
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad=cantidad;
	}

	public Date getFechaPublicacion() {
		return fechaPublicacion;
	}

	public void setFechaPublicacion(Date fechaPublicacion) {
		this.fechaPublicacion=fechaPublicacion;
	}

	@Override
	public String toString() {
		return "SalarioMinimoTO [idSalarioMinimo="+idSalarioMinimo+", idZona="+idZona+", ejercicio="+ejercicio+", cantidad="+cantidad+", fechaPublicacion="+fechaPublicacion+"]";
	}
}
