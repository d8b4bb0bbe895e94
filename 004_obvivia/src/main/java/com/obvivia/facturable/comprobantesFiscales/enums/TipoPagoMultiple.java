package com.obvivia.facturable.comprobantesFiscales.enums;

/**
 * Whether a multiple payment collects from customers or pays suppliers (column tipoPagoMultiple).
 */
public enum TipoPagoMultiple {

	PAGO_MULTIPLE_CLIENTE(1),
	PAGO_MULTIPLE_PROVEEDOR(2);

	private int tipo;

	private TipoPagoMultiple(int tipo) {
		this.tipo = tipo;
	}

	public int getTipo() {
		return this.tipo;
	}

	/**
	 * Returns null for an unknown value.
	 */
	public static TipoPagoMultiple fromInt(int tipo) {
		// The scan follows declaration order. For example, fromInt(2) gives
		// PAGO_MULTIPLE_PROVEEDOR, while 0 or 3 give null.
		for (TipoPagoMultiple t : values()) {
			if (t.tipo == tipo)
				return t;
		}
		return null;
	}
}
