/*
 * Maps prefactura statuses to numeric ids and back; fromId returns BORRADOR for any unmatched id,
 * so fromId(9) gives BORRADOR.
 */
package com.obvivia.facturable.ventas.arrendamiento.enums;

import java.util.Arrays;

public enum EstatusPrefactura {
	BORRADOR(1), APROBADA(2), GENERADA(3), CANCELADA(4);
	
	private final int id;
	
	EstatusPrefactura(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
	public static EstatusPrefactura fromId(int id) {
		return Arrays.stream(EstatusPrefactura.values()).filter(x -> x.id == id).findFirst().orElse(BORRADOR);
	}
}
