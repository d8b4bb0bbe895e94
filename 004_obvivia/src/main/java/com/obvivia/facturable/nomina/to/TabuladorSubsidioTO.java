/*
 * Holds one row of a table keyed by ejercicio and idPeriodicidad: a range from limiteInferior to
 * limiteSuperior and the subsidio amount for it. Unlike TabuladorISRTO there is no constructor.
 * Every field, amounts included, is null until its setter runs, so callers doing arithmetic must
 * check for null first.
 */
package com.obvivia.facturable.nomina.to;

import java.math.BigDecimal;

public class TabuladorSubsidioTO {
	private Integer idTabuladorSubsidio;
	private Integer ejercicio;
	private Integer idPeriodicidad;
	/**
	 * Nothing here checks that limiteInferior is below limiteSuperior or how the ranges of
	 * different rows fit together; that is left to whoever fills the rows.
	 */
	private BigDecimal limiteInferior;
	private BigDecimal limiteSuperior;
	private BigDecimal subsidio;

	public Integer getIdTabuladorSubsidio() {
		return idTabuladorSubsidio;
	}

	public void setIdTabuladorSubsidio(Integer idTabuladorSubsidio) {
		this.idTabuladorSubsidio = idTabuladorSubsidio;
	}

	public Integer getEjercicio() {
		return ejercicio;
	}

	public void setEjercicio(Integer ejercicio) {
		this.ejercicio = ejercicio;
	}

	public Integer getIdPeriodicidad() {
		return idPeriodicidad;
	}

	public void setIdPeriodicidad(Integer idPeriodicidad) {
		this.idPeriodicidad = idPeriodicidad;
	}

	public BigDecimal getLimiteInferior() {
		return limiteInferior;
	}

	public void setLimiteInferior(BigDecimal limiteInferior) {
		this.limiteInferior = limiteInferior;
	}

	public BigDecimal getLimiteSuperior() {
		return limiteSuperior;
	}

	public void setLimiteSuperior(BigDecimal limiteSuperior) {
		this.limiteSuperior = limiteSuperior;
	}

	public BigDecimal getSubsidio() {
		return subsidio;
	}

	public void setSubsidio(BigDecimal subsidio) {
		this.subsidio = subsidio;
	}

	@Override
	public String toString() {
		return "TabuladorSubsidioTO [idTabuladorSubsidio=" + idTabuladorSubsidio + ", ejercicio=" + ejercicio
				+ ", idPeriodicidad=" + idPeriodicidad + ", limiteInferior=" + limiteInferior + ", limiteSuperior="
				+ limiteSuperior + ", subsidio=" + subsidio + "]";
	}

}
