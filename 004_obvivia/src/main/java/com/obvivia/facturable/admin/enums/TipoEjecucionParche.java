/*
 * Patch run kinds, version or correction, identified by codes 1 and 2.
 */
package com.obvivia.facturable.admin.enums;

public enum TipoEjecucionParche 
{
	PARCHE_VERSION(1),
	PARCHE_CORRECCION(2);
	
	private final int tipo;
	
	TipoEjecucionParche(int tipo)
    {
		this.tipo = tipo;
	}
	
	public int getTipo()
	{
		return this.tipo;
	}
}
