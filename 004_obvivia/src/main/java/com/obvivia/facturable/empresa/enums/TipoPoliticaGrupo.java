/*
 * Tells internal policy groups from captured ones, with a lookup from the stored number.
 */
package com.obvivia.facturable.empresa.enums;

public enum TipoPoliticaGrupo {
	POLITICA_INTERNA(1), 
	POLITICA_CAPTURADA(2);
	
	private int tipo;
	private TipoPoliticaGrupo(int tipo_) {
		tipo = tipo_;
		}
	
	public int getTipoPoliticaGrupo() { return tipo; }
	
	/**
	 * Only 1 and 2 resolve. Any other number gives null.
	 */
	public static TipoPoliticaGrupo fromInt(int tipo) {
	    switch (tipo) {
	        case 1: return POLITICA_INTERNA;
	        case 2: return POLITICA_CAPTURADA;
	    }
	    return null;
	}
}
