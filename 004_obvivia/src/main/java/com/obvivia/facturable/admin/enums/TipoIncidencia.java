/*
 * Incident directions between company, firm and support, coded 1 to 4, with a reverse lookup from
 * a code.
 */
package com.obvivia.facturable.admin.enums;

public enum TipoIncidencia
{
	EMPRESA_DESPACHO(1),
	DESPACHO_EMPRESA(2),
	EMPRESA_SOPORTE(3),
	DESPACHO_SOPORTE(4);
	
	private final int tipoIncidencia;
	
	TipoIncidencia(int tipoIncidencia)
    {
		this.tipoIncidencia = tipoIncidencia;
	}
	
	public int getTipoIncidencia()
	{
		return tipoIncidencia;
	}
	
	/**
	 * Each code from 1 to 4 maps to exactly one constant. Any other value, for example 0, returns
	 * null. A constant added to the enum also needs its own branch here.
	 */
	public static TipoIncidencia getTipoIncidencia(int tipoIncidencia)
	{
		if(EMPRESA_DESPACHO.getTipoIncidencia() == tipoIncidencia)
        {
			return EMPRESA_DESPACHO;
		}
		else if(DESPACHO_EMPRESA.getTipoIncidencia() == tipoIncidencia)
        {
			return DESPACHO_EMPRESA;
		}
		else if(EMPRESA_SOPORTE.getTipoIncidencia() == tipoIncidencia)
		{
			return EMPRESA_SOPORTE;
		}
		else if(DESPACHO_SOPORTE.getTipoIncidencia() == tipoIncidencia)
		{
			return DESPACHO_SOPORTE;
		}
		return null;
	}	
}
