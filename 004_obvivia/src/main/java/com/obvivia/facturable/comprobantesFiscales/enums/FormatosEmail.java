/*
 * Deprecated enum that holds a single email format id, 101, read through getIdFormato.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

@Deprecated
public enum FormatosEmail {
	
	FORMATO_CANCELAR_COMPROBANTE(101);
	
	private int idFormato;
	
	private FormatosEmail(int idFormato) {
		this.idFormato = idFormato;
	}
	
	public int getIdFormato() {
		return idFormato;
	}
	
}
