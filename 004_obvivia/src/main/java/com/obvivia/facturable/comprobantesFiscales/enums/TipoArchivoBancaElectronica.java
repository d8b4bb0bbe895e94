package com.obvivia.facturable.comprobantesFiscales.enums;

/**
 * Kind of file generated for electronic banking: supplier registration or payment.
 */
public enum TipoArchivoBancaElectronica {

	/**
	 * Callers get these codes from getTipo. This enum has no lookup from an int back to a
	 * constant.
	 */
	ALTA(1),
	PAGO(2);

	private int tipo;

	private TipoArchivoBancaElectronica(int tipo) {
		this.tipo = tipo;
	}

	public int getTipo() {
		return this.tipo;
	}
}
