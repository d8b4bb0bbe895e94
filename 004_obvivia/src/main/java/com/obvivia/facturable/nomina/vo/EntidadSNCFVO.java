package com.obvivia.facturable.nomina.vo;

import java.math.BigDecimal;

public class EntidadSNCFVO {

	private BigDecimal montoRecursoPropio;
	private String origenRecurso;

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

	/** The SNCF data count once the origin of the resources is given. */
	public boolean isLlenado() {
		// A null or empty origin counts as not filled. Whitespace alone counts as filled, and the
		// amount is not looked at.
		return origenRecurso != null && !origenRecurso.isEmpty();
	}
}
