/*
 * Enum of three document kinds, each with an int code from 1 to 3 and a display name.
 */
package com.obvivia.facturable.io;

public enum TipoCFD {

	CLIENTE(1, "CLIENTE"),
	PROVEEDOR(2, "PROVEEDOR"),
	NOMINA(3, "NOMINA");
	
	private final int tipo;
	private final String nombre;
	
	TipoCFD(int tipo, String nombre){
		this.tipo=tipo;
		this.nombre=nombre;
	}
	
	/**
	 * Any code other than 1, 2 or 3, such as 0 or 7, returns CLIENTE instead of failing.
	 */
	public static TipoCFD getEnum(int tipo) {
		switch(tipo) {
		case 1: return CLIENTE;
		case 2: return PROVEEDOR;
		case 3: return NOMINA;
		default : return CLIENTE;
		}
	}
	
	public int getTipo() {
		return tipo;
	}
	
	public String getNombre() {
		return nombre;
	}
}
