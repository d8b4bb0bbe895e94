/*
 * Distinguishes COMPLEMENTO (1) from ADENDA (2); getFromInt maps those codes back and treats any
 * other id as COMPLEMENTO.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento;

public enum TipoElementoCFDI
{
	COMPLEMENTO(1),
	ADENDA(2);
	
	private TipoElementoCFDI(int tipo)
	{
		this.tipo = tipo;
	}
	
	private final int tipo;
	
	public int getTipo() { return tipo; }
	
	public static TipoElementoCFDI getFromInt(int id)
	{
		switch (id)
		{
			case 1:
				return COMPLEMENTO;
			case 2:
				return ADENDA;
			default:
				return COMPLEMENTO;
		}
	}
}
