/*
 * Holds the figures of one IMSS withholding calculation as settable fields and derives one value
 * from them, the final withholding divided by diasCotizados.
 */
package com.obvivia.facturable.nomina.vo;

import java.math.BigDecimal;

public class IMSSCalculoVO {
	
	/**
	 * Stored as a Double, so it can hold fractional days, and it is null until setDiasCotizados
	 * runs.
	 */
	private Double diasCotizados;
	private BigDecimal salarioMinimo;
	private BigDecimal salarioDiarioIntegrado;
	private BigDecimal topeTresSalariosMinimos;
	private BigDecimal totalRetencionMensual;
	private BigDecimal totalRetencionBimestral;
	private BigDecimal totalRetencionInicial;
	private BigDecimal totalRetencionFinal;

	public Double getDiasCotizados() {
		return diasCotizados;
	}
	public void setDiasCotizados(Double diasCotizados) {
		this.diasCotizados = diasCotizados;
	}
	public BigDecimal getSalarioMinimo() {
		return salarioMinimo;
	}
	public void setSalarioMinimo(BigDecimal salarioMinimo) {
		this.salarioMinimo = salarioMinimo;
	}
	public BigDecimal getSalarioDiarioIntegrado() {
		return salarioDiarioIntegrado;
	}
	public void setSalarioDiarioIntegrado(BigDecimal salarioDiarioIntegrado) {
		this.salarioDiarioIntegrado = salarioDiarioIntegrado;
	}
	public BigDecimal getTopeTresSalariosMinimos() {
		return topeTresSalariosMinimos;
	}
	public void setTopeTresSalariosMinimos(BigDecimal topeTresSalariosMinimos) {
		this.topeTresSalariosMinimos = topeTresSalariosMinimos;
	}
	public BigDecimal getTotalRetencionMensual() {
		return totalRetencionMensual;
	}
	public void setTotalRetencionMensual(BigDecimal totalRetencionMensual) {
		this.totalRetencionMensual = totalRetencionMensual;
	}
	public BigDecimal getTotalRetencionBimestral() {
		return totalRetencionBimestral;
	}
	public void setTotalRetencionBimestral(BigDecimal totalRetencionBimestral) {
		this.totalRetencionBimestral = totalRetencionBimestral;
	}
	public BigDecimal getTotalRetencionInicial() {
		return totalRetencionInicial;
	}
	public void setTotalRetencionInicial(BigDecimal totalRetencionInicial) {
		this.totalRetencionInicial = totalRetencionInicial;
	}
	public BigDecimal getTotalRetencionFinal() {
		return totalRetencionFinal;
	}
	public void setTotalRetencionFinal(BigDecimal totalRetencionFinal) {
		this.totalRetencionFinal = totalRetencionFinal;
	}
	
	/**
	 * Both totalRetencionFinal and diasCotizados must be set first. The exact BigDecimal quotient
	 * is tried before falling back to double arithmetic. Example: 100.00 over 4.0 divides exactly
	 * to 25.00; 100.00 over 7.0 has no terminating decimal expansion, so divide throws and the
	 * fallback returns 14.285714285714286.
	 */
	public BigDecimal getTotalRetencionFinalPorDiasCotizados() {
		
		try {
			// divide without a MathContext or rounding mode demands an exact result and throws
			// ArithmeticException when the quotient does not terminate; new BigDecimal(double)
			// turns a whole-valued day count such as 4.0 into 4.
			return totalRetencionFinal.divide(new BigDecimal(diasCotizados));
		} catch (ArithmeticException e) {
			// Este error significa que no se puede representar el cociente de manera exacta como decimal
			// DEBIDO A ESTO SE DEBE CONVERTIR A DOUBLE con el fin de que se haga un rendendeo del decimal.
			Double importe = totalRetencionFinal.doubleValue()/diasCotizados;
			
			// Going through Double.toString keeps the shortest decimal that identifies the double,
			// instead of the long binary expansion that new BigDecimal(double) would give.
			return new BigDecimal(importe.toString());
		}
		
	}

	@Override
	public String toString() {
		return "IMSSCalculoVO [diasCotizados=" + diasCotizados
				+ ", salarioMinimo=" + salarioMinimo
				+ ", salarioDiarioIntegrado=" + salarioDiarioIntegrado
				+ ", topeTresSalariosMinimos=" + topeTresSalariosMinimos
				+ ", totalRetencionMensual=" + totalRetencionMensual
				+ ", totalRetencionBimestral=" + totalRetencionBimestral
				+ ", totalRetencionInicial=" + totalRetencionInicial
				+ ", totalRetencionFinal=" + totalRetencionFinal + "]";
	}

}
