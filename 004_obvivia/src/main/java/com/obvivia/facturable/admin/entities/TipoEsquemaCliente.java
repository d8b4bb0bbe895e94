/*
 * Links each client schema kind to a fixed integer code (3, 4, 5 or 8) and converts codes back to
 * constants.
 */
package com.obvivia.facturable.admin.entities;

public enum TipoEsquemaCliente 
{
	CFD			(3),
	CBB			(4),
	CFDI		(5),
    VALIDADOR   (8);
	
	private Integer esquemaValue;

	TipoEsquemaCliente(Integer esquema) 
	{
		this.esquemaValue = esquema;
	}

	public Integer getTipoEsquemaCliente() 
	{
		return esquemaValue;
	}

	/**
	 * Any code other than 3, 4, 5 or 8 returns CBB instead of null. For example, fromInt(7) gives
	 * CBB, so callers cannot tell an unknown code from 4.
	 */
	public static TipoEsquemaCliente fromInt(int estatus) 
	{
		switch (estatus) 
		{
			case 3:
				return CFD;
			case 4:
				return CBB;
			case 5:
				return CFDI;
            case 8:
                return VALIDADOR;
			default:
				return CBB;
		}
	}
}
