/*
 * Maps integer dispatch-relation status codes to constants and back. getEnum decodes a stored code
 * and getEstatus encodes it.
 */
package com.obvivia.facturable.empresa.enums;

public enum EstatusEmpresaDespacho
{
	POR_RELACIONAR(-1),
	AVISO_SIN_ENVIAR(1),
	AVISO_ENVIADO(2),
	RELACION_ACEPTADA(3),
	RELACION_RECHAZADA(4);


	private final int estatus;

	EstatusEmpresaDespacho(int estatus)
	{
		this.estatus = estatus;
	}

	public static EstatusEmpresaDespacho getEnum(int estatus)
	{
		// The codes are -1 and 1 through 4. Any other value, including 0, matches no case and
		// falls through to the null return.
		switch (estatus)
		{
			case -1: return POR_RELACIONAR;
			case 1: return AVISO_SIN_ENVIAR;
			case 2: return AVISO_ENVIADO;
			case 3: return RELACION_ACEPTADA;
			case 4: return RELACION_RECHAZADA;
		}
		return null;
	}

	public int getEstatus()
	{
		return estatus;
	}

}
