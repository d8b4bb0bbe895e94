/*
 * User access kinds with codes 1 to 3, plus a lookup from a code back to its kind.
 */
package com.obvivia.facturable.admin.enums;

public enum TipoAccesoUsuario 
{
	LOGIN_USUARIO(1),
	CAMBIO_EMPRESA(2),
	LOGIN_SIMPLE(3)
	;

	private final int tipoAccesoUsuario;
	TipoAccesoUsuario(int tipoAccesoUsuario)
    {
		this.tipoAccesoUsuario = tipoAccesoUsuario;
	}
	
	public int getTipoAccesoUsuario()
    {
		return tipoAccesoUsuario;
	}
	
	/**
	 * Compares the code against each of the three constants in turn. Any value other than 1, 2 or
	 * 3 returns null, so callers must check the result.
	 */
	public static TipoAccesoUsuario getByTipo(int tipo)
    {
		if(LOGIN_USUARIO.getTipoAccesoUsuario() == tipo)
        {
			return LOGIN_USUARIO;
		}
		else if(CAMBIO_EMPRESA.getTipoAccesoUsuario() == tipo)
        {
			return CAMBIO_EMPRESA;
		}
		else if(LOGIN_SIMPLE.getTipoAccesoUsuario() == tipo)
        {
			return LOGIN_SIMPLE;
		}
		return null;
	}	
}
