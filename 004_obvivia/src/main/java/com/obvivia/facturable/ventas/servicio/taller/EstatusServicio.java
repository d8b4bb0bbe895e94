/*
 * Lists the states a service can be in, each tied to a fixed integer id.
 */
package com.obvivia.facturable.ventas.servicio.taller;

import java.util.Arrays;

public enum EstatusServicio {

	PENDIENTE(1),
	EJECUCION(2),
	TERMINADO(3),
	FACTURADO(4),
	ENTREGADO(5),
	CANCELADO(6),
	DESCARTADO(7);

	private final int id;

	EstatusServicio(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Scans values() in order; an id that no state carries, such as 0 or 8, returns null instead
	 * of throwing.
	 */
	public static EstatusServicio fromId(int id) {
		return Arrays.stream(EstatusServicio.values())
			.filter(estatus -> estatus.getId() == id)
			.findFirst()
			.orElse(null);
	}

}
