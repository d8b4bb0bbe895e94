/*
 * Maps four value kinds to the integer codes 1 to 4 and back again.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

public enum TipoValorInfoExtraProducto {
	
	STRING(1),
	BIGDECIMAL(2),
	INT(3),
	DATE(4);
	
	private final int tipo;
	
	TipoValorInfoExtraProducto(Integer tipo) {
		this.tipo = tipo;
	}
	
	public int getTipo() {
		return tipo;
	}
	
	/**
	 * Reverse of getTipo: any code outside 1 to 4 yields null, so callers must check the result
	 * before use.
	 */
	public static TipoValorInfoExtraProducto fromInt(int tipo) {
		switch(tipo) {
	    case 1:
	    	return STRING;
	    case 2:
	    	return BIGDECIMAL;
	    case 3:
	    	return INT;
	    case 4:
	    	return DATE;
	    default:
	    	return null;
		}
	}

}
