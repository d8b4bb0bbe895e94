/*
 * Alert kinds, each carrying the short code it is stored as. fromShort maps codes 1 to 5 back to
 * constants, and any other code falls back to DIA_VENCIMIENTO rather than failing.
 */
package com.obvivia.facturable.cliente.alertas.cobranza.to;

public enum TipoAlertaCobranza {
	DIA_VENCIMIENTO((short) 1),
	PREVIO_VENCIMIENTO((short) 2),
	POST_VENCIMIENTO((short) 3),
	ANTES_LIMITE_CREDITO((short) 4),
	POST_LIMITE_CREDITO((short) 5);

	private short tipo;

	private TipoAlertaCobranza(short tipo) {
		this.tipo = tipo;
	}

	public short getIdTipo() {
		return tipo;
	}

	public static TipoAlertaCobranza fromShort(short tipo) {
		switch (tipo) {
		case 1:
			return DIA_VENCIMIENTO;
		case 2:
			return PREVIO_VENCIMIENTO;
		case 3:
			return POST_VENCIMIENTO;
		case 4:
			return ANTES_LIMITE_CREDITO;
		case 5:
			return POST_LIMITE_CREDITO;
		// An unknown or zero code is treated as the due-day alert.
		default:
			return DIA_VENCIMIENTO;
		}
	}
}
