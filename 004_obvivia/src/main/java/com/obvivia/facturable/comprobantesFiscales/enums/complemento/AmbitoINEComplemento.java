/*
 * Defines two scopes, LOCAL and FEDERAL, each with an integer code and a display name, and looks
 * either one up by code or by name.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento;

public enum AmbitoINEComplemento {
	
	LOCAL(1,"Local"),
	FEDERAL(2,"Federal");
	
	private int tipo;
	private String nombre;
	
	private  AmbitoINEComplemento(int tipo, String nombre) {
		this.tipo = tipo;
		this.nombre = nombre;
	}

	/**
	 * Checks the two codes in turn: 1 gives LOCAL, 2 gives FEDERAL and anything else gives null.
	 */
	public static AmbitoINEComplemento getTipoAmbito(int tipo) {
		if(LOCAL.tipo == tipo) {
			return LOCAL;
		}else if(FEDERAL.tipo == tipo) {
			return FEDERAL;
		}
		
		return null;
	}
	
	/**
	 * Matching ignores case, so "FEDERAL" and "federal" both give FEDERAL. Unknown names give
	 * null, and a null name throws NullPointerException from toLowerCase.
	 */
	public static AmbitoINEComplemento getTipoAmbito(String nombre) {
		if(LOCAL.nombre.toLowerCase().equals(nombre.toLowerCase())) {
			return LOCAL;
		}else if(FEDERAL.nombre.toLowerCase().equals(nombre.toLowerCase())) {
			return FEDERAL;
		}
		
		return null;
	}
	
	public int getTipo() {
		return tipo;
	}

	public String getNombre() {
		return nombre;
	}

}
