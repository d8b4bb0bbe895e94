/*
 * Defines the two bases a commission scheme can use, each tied to a fixed integer id; fromInt maps
 * an id back to its constant, or null.
 */
package com.obvivia.facturable.empresa.enums.vendedores;

public enum BaseEsquema {

	PRECIO_VENTA(1),
	PRECIO_ANTES_DESCUENTO(2);
		
	private int id;

	BaseEsquema(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static BaseEsquema fromInt(int id) {
		switch(id) {
		case 1:
			return PRECIO_VENTA;
		case 2:
			return PRECIO_ANTES_DESCUENTO;
		default:
			return null;
		}
	}
}
