/*
 * Enumerates the five recurrence options, ids 1 to 5 in declaration order.
 */
package com.obvivia.facturable.empresa.enums.vendedores;

public enum RecurrenciaFactor {

	UNICA_VEZ(1),
	DIARIA(2),
	SEMANAL(3),
	MENSUAL(4),
	OTRO(5);
		
	private int id;

	RecurrenciaFactor(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static RecurrenciaFactor fromInt(int id) {
		switch(id) {
		case 1:
			return UNICA_VEZ;
		case 2:
			return DIARIA;
		case 3:
			return SEMANAL;
		case 4:
			return MENSUAL;
		case 5:
			return OTRO;
		// Ids outside 1 to 5, including 0 and negatives, return null, so callers must check before
		// use.
		default:
			return null;
		}
	}
}
