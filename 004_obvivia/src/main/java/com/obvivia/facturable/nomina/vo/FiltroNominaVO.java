package com.obvivia.facturable.nomina.vo;

public class FiltroNominaVO {

	private String fechaFinal;
	private String fechaInicial;
	private Integer idPatron;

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
	public Integer getIdPatron() {
		return idPatron;
	}
	public void setIdPatron(Integer idPatron) {
		this.idPatron = idPatron;
	}
}
