/*
 * Series number formats by code; fromInt returns the matching constant, and any unknown code, such
 * as 0 or 4, falls back to NUMERICO instead of null.
 */
package com.obvivia.facturable.folios.enums;

import java.util.Arrays;

public enum TipoFormatoSerie {

	MANUAL(1), 
	ALFANUMERICO(2), 
	NUMERICO(3);

	private final int tipo;

	private TipoFormatoSerie(int tipo) {
		this.tipo = tipo;
	}

	public int getTipoFormatoSerie() {
		return this.tipo;
	}
	
	public static TipoFormatoSerie fromInt(int tipo) {
		return Arrays.stream(values()).filter(x -> x.tipo == tipo).findFirst().orElse(NUMERICO);
	}

}
