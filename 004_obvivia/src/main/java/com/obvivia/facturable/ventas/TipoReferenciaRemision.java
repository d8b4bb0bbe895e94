/*
 * Enum of two remission sources, each with a numeric id.
 */
package com.obvivia.facturable.ventas;

public enum TipoReferenciaRemision {
	COTIZACION(1),
	PEDIDO(2);

	private final int id;

	TipoReferenciaRemision(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Scans values() in order and returns null for an id with no match, such as 0 or 3, so callers
	 * must check the result.
	 */
	public static TipoReferenciaRemision fromId(int id) {
		for (TipoReferenciaRemision tipo : values()) {
			if (tipo.getId() == id) {
				return tipo;
			}
		}
		return null;
	}
}
