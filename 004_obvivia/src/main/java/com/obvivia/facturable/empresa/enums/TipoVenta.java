/*
 * Tells a sold product line from a gifted one, with a lookup from the stored number.
 */
package com.obvivia.facturable.empresa.enums;

public enum TipoVenta {
	VENTA_PRODUCTO(1), 
	REGALO_PRODUCTO(2);
	
	private int tipo;
	private TipoVenta(int tipo_) {
		tipo = tipo_;
		}
	
	public int getTipoVenta() { return tipo; }
	
	/**
	 * Only 1 and 2 resolve. Any other number gives null.
	 */
	public static TipoVenta fromInt(int tipo) {
	    switch (tipo) {
	        case 1: return VENTA_PRODUCTO;
	        case 2: return REGALO_PRODUCTO;
	    }
	    return null;
	}
}
