/*
 * Distinguishes the two commission types, fixed amount and percentage, by ids 1 and 2; fromInt
 * gives null for anything else.
 */
package com.obvivia.facturable.empresa.enums.vendedores;

public enum TipoEsquema {

	COMISION_FIJA(1),
	COMISION_PCT(2);
		
	private int id;

	TipoEsquema(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static TipoEsquema fromInt(int id) {
		switch(id) {
		case 1:
			return COMISION_FIJA;
		case 2:
			return COMISION_PCT;
		default:
			return null;
		}
	}	
}
