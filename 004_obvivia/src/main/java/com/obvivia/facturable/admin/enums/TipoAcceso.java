/*
 * Access kinds for login and for switching company, each tied to a distinct integer code from 1 to
 * 7. It also provides a lookup from a code back to its kind.
 */
package com.obvivia.facturable.admin.enums;

public enum TipoAcceso
{
	LOGIN_NORMAL(1),
	CAMBIO_EMPRESA_CONTADOR(2),
	LOGIN_SUPER_USUARIO(3),
	LOGIN_PROVEEDOR(4),
	CAMBIO_EMPRESA_CLIENTE(5),
	CAMBIO_EMPRESA_SUPER(6),
	LOGIN_EXTERNO(7),
	;

	private final int tipoAcceso;
	TipoAcceso(int tipoAcceso)
    {
		this.tipoAcceso = tipoAcceso;
	}
	
	public int getTipoAcceso()
    {
		return tipoAcceso;
	}
	
	/**
	 * The checks run in an order that differs from the declaration order, but every code is
	 * distinct, so the order never changes the result. A code outside 1 to 7, such as 0, returns
	 * null. A new constant needs its own branch here, or it can never be found.
	 */
	public static TipoAcceso getByidTipo(int tipo)
    {
		if(LOGIN_NORMAL.getTipoAcceso() == tipo)
        {
			return LOGIN_NORMAL;
		}
		else if(LOGIN_SUPER_USUARIO.getTipoAcceso() == tipo)
        {
			return LOGIN_SUPER_USUARIO;
		}
		else if(LOGIN_PROVEEDOR.getTipoAcceso() == tipo)
		{
		    return LOGIN_PROVEEDOR;
		}
		else if(LOGIN_EXTERNO.getTipoAcceso() == tipo)
		{
			return LOGIN_EXTERNO;
		}
		else if(CAMBIO_EMPRESA_CONTADOR.getTipoAcceso() == tipo)
		{
			return CAMBIO_EMPRESA_CONTADOR;
		}
		else if(CAMBIO_EMPRESA_CLIENTE.getTipoAcceso() == tipo)
		{
			return CAMBIO_EMPRESA_CLIENTE;
		}
		else if(CAMBIO_EMPRESA_SUPER.getTipoAcceso() == tipo)
		{
			return CAMBIO_EMPRESA_SUPER;
		}
		return null;
	}	
}
