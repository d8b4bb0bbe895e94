/*
 * Kinds of extra rented users, each identified by an integer code from 1 to 3; no reverse lookup
 * is defined.
 */
package com.obvivia.facturable.admin.enums;

public enum TipoUsuarioExtraRenta 
{
	USUARIO_ADICIONAL(1),
	CONTADOR_ADICIONAL(2),
	USUARIOS_PORTAL(3)
	;
	
	private final int tipo;
	
	TipoUsuarioExtraRenta(int tipo)
    {
		this.tipo = tipo;
	}
	
	public int getTipo()
	{
		return this.tipo;
	}
}
