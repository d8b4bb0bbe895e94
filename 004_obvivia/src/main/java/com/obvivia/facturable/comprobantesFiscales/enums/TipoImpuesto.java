/*
 * Distinguishes withheld taxes from transferred taxes by id and label, with lookups from either
 * one.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

public enum TipoImpuesto {
	
	RETENCION(1, "Retencion"),
	TRASLADO(2, "Traslado");

	private int tipo;
	private String tipoString;
	
	private TipoImpuesto(int tipo, String string) {
		this.tipo = tipo;
		this.tipoString = string;
	}
	
	public int getTipo() {
		return tipo;
	}
	
	public String getString() {
		return tipoString;
	}
	
	public static TipoImpuesto getById(int id) {
		if (RETENCION.tipo == id) {
			return RETENCION;
		} else if (TRASLADO.tipo == id) {
			return TRASLADO;
		}
		// Any id other than 1 or 2 returns null.
		return null;
	}
	
	public static TipoImpuesto getTipoByString(String string) {
		// Both sides are upper-cased, so "traslado" and "TRASLADO" both give TRASLADO. Unknown
		// text returns null, and a null string throws NullPointerException.
		if (string.toUpperCase().equals(TRASLADO.getString().toUpperCase())) {
			return TRASLADO;
		} else if (string.toUpperCase().equals(RETENCION.getString().toUpperCase())) {
			return RETENCION;
		} else {
			return null;
		}
	}
}
