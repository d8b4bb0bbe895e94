package com.obvivia.facturable.admin.vo;

import java.io.Serializable;
import java.time.LocalDate;

/**
 * Pairs a module name with a date. The date is a LocalDate, so it carries no time of day and no
 * zone.
 */
public class ModulosVigentesVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String modulo;
	private LocalDate fecha;

	public String getModulo() {
		return modulo;
	}

	public void setModulo(String modulo) {
		this.modulo = modulo;
	}

	public LocalDate getFecha() {
		return fecha;
	}

	public void setFecha(LocalDate fecha) {
		this.fecha = fecha;
	}
}
