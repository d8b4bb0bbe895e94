/*
 * Enumerates spreadsheet cell kinds, each paired with a fixed integer code; getEnum maps a code
 * back to its constant.
 */
package com.obvivia.facturable.toolkit.excel;

public enum TiposCeldas {
	TEXTO(1),
	NUMERO(2),
	FECHA(3),
	MONTO_SIN_SUMA(4),
	ENTERO(8),
	BOOLEAN(11),
	ULTIMO_MONTO_EN_TOTAL(12),
	VENCIMIENTO(13)
	;
	
	private int type;
	TiposCeldas( int type ){
		this.type = type;
	}
	
	public int getType() {
		return this.type;
	}
	
	/**
	 * Codes with no matching case, such as 0 or 5, fall back to TEXTO rather than failing.
	 */
	public static TiposCeldas getEnum(int tipo) {
		switch(tipo) {
		case 1: return TEXTO;
		case 2: return NUMERO;
		case 3: return FECHA;
		case 4: return MONTO_SIN_SUMA;
		case 8: return ENTERO;
		case 11: return BOOLEAN;
		case 12: return ULTIMO_MONTO_EN_TOTAL;
		case 13: return VENCIMIENTO;
		default: return TEXTO;
		}
	}
}
