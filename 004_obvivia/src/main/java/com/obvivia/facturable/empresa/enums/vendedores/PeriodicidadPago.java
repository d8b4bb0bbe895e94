/*
 * Lists the two payment periods with fixed integer ids; fromInt converts an id back to its
 * constant and returns null for unknown ids.
 */
package com.obvivia.facturable.empresa.enums.vendedores;

public enum PeriodicidadPago {

	SEMANAL(1),
	MENSUAL(2);
		
	private int id;

	PeriodicidadPago(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static PeriodicidadPago fromInt(int id) {
		switch(id) {
		case 1:
			return SEMANAL;
		case 2:
			return MENSUAL;
		default:
			return null;
		}
	}
}
