/*
 * Holds one row of a bracketed table keyed by ejercicio and idPeriodicidad, with limiteInferior,
 * limiteSuperior, a fixed cuotaFija and a percentage porcentajeExcedente. The no-argument
 * constructor fills the four amounts with zero, so they stay non-null unless a setter passes null,
 * while the ids stay null. getPorcentaje returns the stored percentage as a fraction, and
 * getPorcentajeExcedente returns it as stored.
 */
package com.obvivia.facturable.nomina.to;

import java.math.BigDecimal;

public class TabuladorISRTO {
	private Integer idTabuladorISR;
	private Integer ejercicio;
	private Integer idPeriodicidad;
	private BigDecimal limiteInferior;
	private BigDecimal limiteSuperior;
	private BigDecimal cuotaFija;
	private BigDecimal porcentajeExcedente;
	
	/**
	 * Each amount starts as 0.0 with scale 1, so arithmetic on a freshly built row does not hit a
	 * NullPointerException.
	 */
	public TabuladorISRTO() {
		limiteInferior = new BigDecimal("0.0");
		limiteSuperior = new BigDecimal("0.0");
		cuotaFija = new BigDecimal("0.0");
		porcentajeExcedente = new BigDecimal("0.0");
	}

	/**
	 * Stores the four amounts as passed, with no null checks; idTabuladorISR, ejercicio and
	 * idPeriodicidad stay null.
	 */
	public TabuladorISRTO(BigDecimal limiteInferior, BigDecimal limiteSuperior, BigDecimal cuotaFija,
			BigDecimal porcentaje) {
		this.limiteInferior = limiteInferior;
		this.limiteSuperior = limiteSuperior;
		this.cuotaFija = cuotaFija;
		this.porcentajeExcedente = porcentaje;
	}

	public Integer getIdTabuladorISR() {
		return idTabuladorISR;
	}

	public void setIdTabuladorISR(Integer idTabuladorISR) {
		this.idTabuladorISR = idTabuladorISR;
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

	public BigDecimal getCuotaFija() {
		return cuotaFija;
	}

	public void setCuotaFija(BigDecimal cuotaFija) {
		this.cuotaFija = cuotaFija;
	}

	public BigDecimal getPorcentajeExcedente() {
		return porcentajeExcedente;
	}

	/**
	 * Divides exactly by 100.00, so 10.88 becomes 0.1088 and 30 becomes 0.3. A null
	 * porcentajeExcedente throws a NullPointerException, and that exception is not caught here.
	 */
	public BigDecimal getPorcentaje(){
		try{
			return this.porcentajeExcedente.divide(new BigDecimal("100.00"));
		}
		catch(ArithmeticException e){
			// Runs only if the exact divide throws ArithmeticException. It divides as doubles and
			// builds the BigDecimal from the Double's text, so the result carries double rounding.
			return new BigDecimal(new Double(this.porcentajeExcedente.doubleValue()/(new Double("100.00")).doubleValue()).toString());
		}
	}
	
	public void setPorcentajeExcedente(BigDecimal porcentajeExcedente) {
		this.porcentajeExcedente = porcentajeExcedente;
	}

	@Override
	public String toString() {
		return "TabuladorISRTO [idTabuladorISR=" + idTabuladorISR + ", ejercicio=" + ejercicio + ", idPeriodicidad="
				+ idPeriodicidad + ", limiteInferior=" + limiteInferior + ", limiteSuperior=" + limiteSuperior
				+ ", cuotaFija=" + cuotaFija + ", porcentajeExcedente=" + porcentajeExcedente + "]";
	}
}
