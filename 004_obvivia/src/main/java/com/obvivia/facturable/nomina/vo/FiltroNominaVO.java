package com.obvivia.facturable.nomina.vo;

/**
 * Payroll search filter. The dates are kept as strings and are not parsed or checked here.
 * idPatron reads 0 when unset.
 */
public class FiltroNominaVO {

	private String fechaFinal;
	private String fechaInicial;
	private int idPatron;

	public String getFechaFinal() {
		return fechaFinal;
	}
	public void setFechaFinal(String fechaFinal) {
		this.fechaFinal = fechaFinal;
	}
	public String getFechaInicial() {
		return fechaInicial;
	}
	public void setFechaInicial(String fechaInicial) {
		this.fechaInicial = fechaInicial;
	}
	public int getIdPatron() {
		return idPatron;
	}
	public void setIdPatron(int idPatron) {
		this.idPatron = idPatron;
	}
}
