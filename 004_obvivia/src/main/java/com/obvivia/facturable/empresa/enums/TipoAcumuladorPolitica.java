/*
 * Maps how discount policies combine (lowest, highest or accumulated) to integer codes, and
 * resolves a code back to a constant.
 */
package com.obvivia.facturable.empresa.enums;

public enum TipoAcumuladorPolitica {
	POLITICA_DESCUENTO_MENOR(1), 
	POLITICA_DESCUENTO_MAYOR(2),
	POLITICA_DESCUENTO_ACUMULATIVO(3);
	
	private final int tipo;

	TipoAcumuladorPolitica(final int tipo) {
		this.tipo = tipo;
	}
	
	public int getTipoAcumuladorPolitica() {
		return tipo;
	}
	
	/**
	 * Codes 1 to 3 give a constant. Any other value, including 0 or a negative, gives null.
	 */
	public static TipoAcumuladorPolitica fromInt(int tipo) {
	    switch (tipo) {
	        case 1: return POLITICA_DESCUENTO_MENOR;
	        case 2: return POLITICA_DESCUENTO_MAYOR;
	        case 3: return POLITICA_DESCUENTO_ACUMULATIVO;
	    }
	    return null;
	}
}
