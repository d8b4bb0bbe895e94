package com.obvivia.facturable.nomina.vo;

import java.math.BigDecimal;

public class EntidadSNCFVO {

	private BigDecimal montoRecursoPropio;
	private String origenRecurso;
	private String llenado;

	public BigDecimal getMontoRecursoPropio() {
		return montoRecursoPropio;
	}
	public void setMontoRecursoPropio(BigDecimal montoRecursoPropio) {
		this.montoRecursoPropio = montoRecursoPropio;
	}
	public String getOrigenRecurso() {
		return origenRecurso;
	}
	public void setOrigenRecurso(String origenRecurso) {
		this.origenRecurso = origenRecurso;
	}
	public String isLlenado() {
		return llenado;
	}
	public void setLlenado(String llenado) {
		this.llenado = llenado;
	}
}
