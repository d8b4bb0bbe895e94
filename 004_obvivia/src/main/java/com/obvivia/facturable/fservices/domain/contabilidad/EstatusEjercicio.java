package com.obvivia.facturable.fservices.domain.contabilidad;

/**
 * Status of a fiscal year as shown on screen, in the order of the stored status ids
 * (contabilidad.enums.TipoCierreEjercicio).
 */
public enum EstatusEjercicio {
	/**
	 * Declaration order is what maps to the stored status ids; reordering or inserting a constant
	 * changes that mapping.
	 */
	INACTIVO("Ejercicio inactivo"),
	PENDIENTE("Ejercicio pendiente"),
	CIERRE_PARCIAL("Cierre parcial"),
	CIERRE_DEFINITIVO("Cierre definitivo");

	private final String descripcion;

	EstatusEjercicio(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
