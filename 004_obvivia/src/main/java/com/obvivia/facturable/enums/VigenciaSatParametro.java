/*
 * Names the parameters of a validity-status request, each with its key and a fixed value. Only
 * TOKEN has a preset value; the others hold null.
 */
package com.obvivia.facturable.enums;

public enum VigenciaSatParametro {
	ID_CLIENTE("idCliente", null),
	
	ID_REGISTRO("idRegistro", null),
	
	ESTATUS("estatus", null),
	
	TOKEN("tkn", "<TOKEN>");
	
	private String parametro;
	private String value;
	
	VigenciaSatParametro(String parametro, String value) {
		this.parametro = parametro;
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
	
	public String getParametro() {
		return parametro;
	}

}
