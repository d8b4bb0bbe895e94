package com.obvivia.facturable.comprobantesFiscales.vo.addenda;

/**
 * Name/value pair with no setters; both stay null unless filled reflectively.
 */
public class Opcion {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
