/*
 * Classifies CFD errors as none, XML assembly or stamping, looked up either by code or by exact
 * description text.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

public enum TipoErrorCfd {
	
	NA(0, "NA"),
	XML(1, "Error Armado XML"),
	TIMBRADO(2, "Error Timbrado");

	private int tipo;
	private String tipoString;
	
	private TipoErrorCfd(int tipo, String string) {
		this.tipo = tipo;
		this.tipoString = string;
	}
	
	public int getTipo() {
		return tipo;
	}
	
	public String getString() {
		return tipoString;
	}
	
	public static TipoErrorCfd getTipoByString(String string) {
		// The full description must match exactly: "Error Timbrado" gives TIMBRADO. Other text, or
		// different casing, gives NA, and null throws NullPointerException.
		if (string.equals(XML.getString())) {
			return XML;
		} else if (string.equals(TIMBRADO.getString())) {
			return TIMBRADO;
		} else {
			return NA;
		}
	}
	
	public static TipoErrorCfd getTipoByInt(int id) {
		if (id == XML.getTipo()) {
			return XML;
		} else if (id == TIMBRADO.getTipo()) {
			return TIMBRADO;
		} else {
			return NA;
		}
	}
	
	
}
