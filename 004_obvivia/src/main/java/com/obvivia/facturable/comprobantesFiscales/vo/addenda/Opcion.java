package com.obvivia.facturable.comprobantesFiscales.vo.addenda;

public class Opcion {
	private String value;

	public String getValue() {
		return value;
	}
}
