package com.obvivia.facturable.comprobantesFiscales.enums;

/**
 * Origin of a return: a point-of-sale sale or an invoice (column tipo_devolucion).
 */
public enum TipoDevolucion {

	DEVOLUCION_POS(1),
	DEVOLUCION_FACTURA(2);

	private int tipo;

	private TipoDevolucion(int tipo) {
		this.tipo = tipo;
	}

	public int getTipo() {
		return this.tipo;
	}

	/**
	 * Returns null for an unknown value.
	 */
	public static TipoDevolucion fromInt(int tipo) {
		// Codes must stay unique. With a duplicate code this scan would always return the earlier
		// constant.
		for (TipoDevolucion t : values()) {
			if (t.tipo == tipo)
				return t;
		}
		return null;
	}
}
