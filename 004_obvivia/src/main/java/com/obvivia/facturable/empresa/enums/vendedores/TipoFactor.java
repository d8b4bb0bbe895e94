/*
 * Holds the single factor type, id 1; fromInt returns null for every other id.
 */
package com.obvivia.facturable.empresa.enums.vendedores;

public enum TipoFactor {

	COBRANZA_VENCIDA(1);
		
	private int id;

	TipoFactor(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static TipoFactor fromInt(int id) {
		switch(id) {
		case 1:
			return COBRANZA_VENCIDA;
		default:
			return null;
		}
	}
	
}
