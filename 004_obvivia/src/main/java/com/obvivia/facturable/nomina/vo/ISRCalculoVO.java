/*
 * Mutable record of the steps of an ISR calculation, percepcion, excedenteLimiteInferior,
 * impuestoMarginal, isrDeterminado, subsidio and importe, with no arithmetic of its own; callers
 * set each value.
 */
package com.obvivia.facturable.nomina.vo;

import java.math.BigDecimal;

public class ISRCalculoVO {
	
	private BigDecimal percepcion;
	private BigDecimal excedenteLimiteInferior; 
	private BigDecimal impuestoMarginal;
	private BigDecimal isrDeterminado;
	/**
	 * subsidio alone starts at 0.00 rather than null, so getSubsidio can be added to other amounts
	 * even when no subsidy was set; the other five fields are null until set.
	 */
	private BigDecimal subsidio = new BigDecimal("0.00");
	private BigDecimal importe;
	
	public BigDecimal getPercepcion() {
		return percepcion;
	}
	public void setPercepcion(BigDecimal percepcion) {
		this.percepcion = percepcion;
	}
	public BigDecimal getExcedenteLimiteInferior() {
		return excedenteLimiteInferior;
	}
	public void setExcedenteLimiteInferior(BigDecimal excedenteLimiteInferior) {
		this.excedenteLimiteInferior = excedenteLimiteInferior;
	}
	public BigDecimal getImpuestoMarginal() {
		return impuestoMarginal;
	}
	public void setImpuestoMarginal(BigDecimal impuestoMarginal) {
		this.impuestoMarginal = impuestoMarginal;
	}
	public BigDecimal getIsrDeterminado() {
		return isrDeterminado;
	}
	public void setIsrDeterminado(BigDecimal isrDeterminado) {
		this.isrDeterminado = isrDeterminado;
	}
	public BigDecimal getSubsidio() {
		return subsidio;
	}
	public void setSubsidio(BigDecimal subsidio) {
		this.subsidio = subsidio;
	}
	
	public BigDecimal getImporte() {
		return importe;
	}
	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}
	/**
	 * Prints only four fields; percepcion and excedenteLimiteInferior do not appear in the output.
	 */
	@Override
	public String toString() {
		return "ISRCalculoVO [impuestoMarginal=" + impuestoMarginal
				+ ", isrDeterminado=" + isrDeterminado + ", subsidio="
				+ subsidio + ", importe=" + importe + "]";
	}

}
