/*
 * Numbers the kinds of party a contact can belong to (company, customer, prospect, supplier) so
 * they can be stored as integers and resolved back to a constant.
 */
package com.obvivia.facturable.empresa.enums;

public enum TipoContacto 
{
	EMPRESA(1),
	CLIENTE(2),
	PROSPECTO(3),
	PROVEEDOR(4);
	
	
	private int tipo;
	private TipoContacto(int tipo) {
		this.tipo = tipo;
	}
	public int getTipo() {
		return this.tipo;
	}
	
	
	/**
	 * Resolves 1 through 4; any other value gives null.
	 */
	public static TipoContacto fromInt(int id) 
	{
		if(id == 1) return EMPRESA;
		if(id == 2) return CLIENTE;
		if(id == 3) return PROSPECTO;
		if(id == 4) return PROVEEDOR;
		return null;
	}
}
