/*
 * Maps billing recurrence types to the numeric ids 1 to 5 and back; fromId returns null for an
 * unmatched id such as 0, so callers must handle null.
 */
package com.obvivia.facturable.ventas.arrendamiento.enums;

import java.util.Arrays;

public enum TipoRecurrenciaFacturacion {
	MENSUAL(1), BIMESTRAL(2), SEMESTRAL(3), ANUAL(4), UNICA(5);
	
	private final int id;
	
	TipoRecurrenciaFacturacion(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
	public static TipoRecurrenciaFacturacion fromId(int id) {
		return Arrays.stream(TipoRecurrenciaFacturacion.values()).filter(x -> x.id == id).findFirst().orElse(null);
	}
}
