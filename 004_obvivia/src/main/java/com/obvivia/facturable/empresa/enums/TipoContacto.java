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
	 * Only 1 and 2 resolve; PROSPECTO and PROVEEDOR are never returned, giving null instead.
	 */
	public static TipoContacto fromInt(int id) 
	{
		if(id == 1) return EMPRESA;
		if(id == 2) return CLIENTE;
		return null;
	}
}
