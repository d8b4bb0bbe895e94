/*
 * Numbers what triggers a pricing policy, either a quantity or an amount, and resolves the stored
 * number back to a constant.
 */
package com.obvivia.facturable.empresa.enums;

public enum TipoDisparadorPolitica {
	CANTIDAD(1), 
	MONTO(2);
	
	private int tipo;
	private TipoDisparadorPolitica(int tipo_) {
		tipo = tipo_;
		}
	
	public int getInt() { return tipo; }
	
	/**
	 * Any value other than 1 or 2 gives null.
	 */
	public static TipoDisparadorPolitica fromInt(int tipo) {
	    switch (tipo) {
	        case 1: return CANTIDAD;
	        case 2: return MONTO;
	    }
	    return null;
	}
}
