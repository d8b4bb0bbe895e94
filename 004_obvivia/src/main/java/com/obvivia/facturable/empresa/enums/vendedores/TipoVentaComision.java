/*
 * Lists three sale types with ids 1 to 3, looked up by scanning values().
 */
package com.obvivia.facturable.empresa.enums.vendedores;

import java.util.Arrays;

public enum TipoVentaComision {
	
	POS_VENTA(1),
	FACTURA(2),
	SERVICIOS(3);

	private int id;

	TipoVentaComision(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Checks constants in declaration order and returns the first whose id matches, or null when
	 * none does; for example, 3 returns SERVICIOS and 4 returns null.
	 */
	public static TipoVentaComision fromInt(int tipo) {
	     return Arrays.stream(TipoVentaComision.values()).filter(t -> t.id == tipo).findFirst().orElse(null);
	}
}
