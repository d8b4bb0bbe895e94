/*
 * Patch targets, client or company, with their integer codes 1 and 2.
 */
package com.obvivia.facturable.admin.enums;

public enum TipoParche 
{
	PARCHE_CLIENTE(1),
	PARCHE_EMPRESA(2);
	
	private final int tipo;
	
	TipoParche(int tipo)
    {
		this.tipo = tipo;
	}
	
	public int getTipo()
	{
		return this.tipo;
	}
}
