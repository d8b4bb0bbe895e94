/*
 * Maps each service order status to a fixed integer id and looks a status up by that id.
 */
package com.obvivia.facturable.ventas.ordenes.servicio.enums;

import java.util.Arrays;

public enum EstatusOrdenServicio {
	
	PENDIENTE(1),
	EJECUCION(2),
	TERMINADO(3),
	CANCELADO(4),
	;

	private final int id;
	
	private EstatusOrdenServicio(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	/**
	 * Scans values() in declaration order; an id with no match, such as 0 or 5, returns null
	 * rather than throwing.
	 */
	public static EstatusOrdenServicio fromId(int id) {
		return Arrays.stream(values())
				.filter(estatus -> estatus.getId() == id)
				.findFirst()
				.orElse(null);
	}
	
}
