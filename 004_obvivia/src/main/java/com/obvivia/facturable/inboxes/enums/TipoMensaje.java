/*
 * Message types keyed by the ids 1 to 5, with a lookup from id back to type.
 */
package com.obvivia.facturable.inboxes.enums;

import java.util.Arrays;

public enum TipoMensaje {

	AVISO(1),
	ACTUALIZACION(2),
	EJECUCION(3),
	APROBACION(4),
	REPORTE(5);

	private int id;

	private TipoMensaje(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * An unmatched id yields null, unlike InboxSubject.fromInt, which falls back to a default.
	 */
	public static TipoMensaje fromInt(int id) {
		return Arrays.stream(values()).filter(x -> x.id == id).findFirst().orElse(null);
	}
}
