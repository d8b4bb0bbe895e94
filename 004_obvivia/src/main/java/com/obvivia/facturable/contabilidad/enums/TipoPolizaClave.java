/*
 * Lists poliza types, each with an uppercase display name and a short key, and matches free-text
 * names against them.
 */
package com.obvivia.facturable.contabilidad.enums;

public enum TipoPolizaClave {
	INGRESO("INGRESO", "IN"),
	EGRESO("EGRESO", "EG"),
	DIARIO("DIARIO", "DI"),
	DIARIO_NOMINA("DIARIO NOMINA", "DNM"),
	EGRESO_NOMINA("EGRESO NOMINA", "ENM");
	
	private final String nombre;
	private final String clave;

	private TipoPolizaClave(String nombre, String clave) {
		this.nombre = nombre;
		this.clave = clave;
	}
	
	public String getNombre() {
		return nombre;
	}
	
	public String getClave() {
		return clave;
	}
	
	/**
	 * Case-insensitive match on the name or the name plus a trailing S, so "ingresos" matches
	 * INGRESO; a null nombre throws NullPointerException.
	 */
	public static boolean compararNombre(String nombre, TipoPolizaClave tipo) {
		return nombre.toUpperCase().equals(tipo.getNombre().toUpperCase()) ||
					nombre.toUpperCase().equals(tipo.getNombre().toUpperCase().concat("S"));
	}
	
}
