/*
 * Maps each horizontal alignment constant to the lowercase word stored in its field and returned
 * by getType.
 */
package com.obvivia.facturable.toolkit.excel;

public enum Alineacion {
	DERECHA("right"), IZQUIERDA("left"), CENTRO("center"), JUSTIFICAR("justify");
	
	private String alineacion;
	
	Alineacion(final String tipo) { this.alineacion = tipo; }
	
	public String getType() { return alineacion; }
}
