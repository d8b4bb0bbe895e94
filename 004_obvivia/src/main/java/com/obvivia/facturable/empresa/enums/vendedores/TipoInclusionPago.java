/*
 * Lists the two inclusion modes, sold and collected, with ids 1 and 2; fromInt returns null
 * otherwise.
 */
package com.obvivia.facturable.empresa.enums.vendedores;

public enum TipoInclusionPago {

	VENDIDO(1),
	COBRADO(2);

	private int id;

	TipoInclusionPago(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static TipoInclusionPago fromInt(int id) {
		switch(id) {
		case 1:
			return VENDIDO;
		case 2:
			return COBRADO;
		default:
			return null;
		}
	}
}
