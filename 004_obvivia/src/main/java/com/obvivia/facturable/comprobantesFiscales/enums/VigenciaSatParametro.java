/*
 * Pairs each request parameter name with an optional fixed value. Only TOKEN carries a value; the
 * other three constants leave it null.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

public enum VigenciaSatParametro {

	ID_CLIENTE("idCliente",null),
	ID_REGISTRO("idRegistro",null),
	ESTATUS("estatus",null),
	TOKEN("tkn","me)fr57hl_f:32EDfeQs5vigSudd7");
	
	private String parametro;
	
	private String value;
	
	private VigenciaSatParametro(String parametro, String value) {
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
