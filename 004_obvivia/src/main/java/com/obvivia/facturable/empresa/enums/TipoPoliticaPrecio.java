/*
 * Numbers the kinds of price policy (percentage discount, fixed discount, volume list change,
 * product gift).
 */
package com.obvivia.facturable.empresa.enums;

public enum TipoPoliticaPrecio {
	/**
	 * DESCUENTO_PCT is declared first but has id 2, so ordinal() differs from getId. fromInt maps
	 * by id, and any number outside 1 to 4 gives null.
	 */
	DESCUENTO_PCT(2), 
	DESCUENTO_FIJO(1),
	CAMBIO_LISTA_VOLUMEN(3),
	REGALO_PRODUCTO(4);
	
	private final int tipo;
	private TipoPoliticaPrecio(final int id) {
		tipo = id;
		}
	
	public int getId() { return tipo; }
	
	public static TipoPoliticaPrecio fromInt(int tipo) {
	    switch (tipo) {
	        case 1: return DESCUENTO_FIJO;
	        case 2: return DESCUENTO_PCT;
	        case 3: return CAMBIO_LISTA_VOLUMEN;
	        case 4: return REGALO_PRODUCTO;
	    }
	    return null;
	}
	
}
