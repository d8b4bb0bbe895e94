/*
 * Numeric priority codes where 1 is high, 2 low and 3 medium, so declaration order does not follow
 * urgency.
 */
package com.obvivia.facturable.inboxes.enums;

import java.util.Arrays;

public enum Prioridad {

	PRIORIDAD_ALTA(1), PRIORIDAD_BAJA(2), PRIORIDAD_MEDIA(3);

	private int prioridad;

	private Prioridad(int prioridad) {
		this.prioridad = prioridad;
	}

	public int getId() {
		return prioridad;
	}

	/**
	 * A linear search over the values; an unknown id returns null.
	 */
	public static Prioridad fromInt(int id) {
		return Arrays.stream(values()).filter(x -> x.prioridad == id).findFirst().orElse(null);
	}
}
