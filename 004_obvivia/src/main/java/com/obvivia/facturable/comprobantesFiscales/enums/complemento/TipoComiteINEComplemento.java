/*
 * Names three INE committee types, each with a numeric tipo and a display nombre, and looks them
 * up by either value.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento;

public enum TipoComiteINEComplemento
{
	EJECUTIVO_NACIONAL(1,"Ejecutivo Nacional"),
	EJECUTIVO_ESTATAL(2,"Ejecutivo Estatal"),
	DIRECTIVO_ESTATAL(3,"Directivo Estatal");
	
	private TipoComiteINEComplemento(int tipo, String nombre)
	{
		this.tipo = tipo;
		this.nombre = nombre;
	}
	
	private int tipo;
	private String nombre;
	
	/**
	 * Returns null for any tipo other than 1, 2 or 3, so callers must handle a missing committee
	 * type.
	 */
	public static TipoComiteINEComplemento getTipoComite(int tipo)
	{
		if(EJECUTIVO_NACIONAL.tipo == tipo)
		{
			return EJECUTIVO_NACIONAL;
		}
		if(EJECUTIVO_ESTATAL.tipo == tipo)
		{
			return EJECUTIVO_ESTATAL;
		}
		if(DIRECTIVO_ESTATAL.tipo == tipo)
		{
			return DIRECTIVO_ESTATAL;
		}
		
		return null;
	}
	
	/**
	 * Exact, case-sensitive equals against each nombre: "ejecutivo nacional" returns null, as does
	 * a null nombre.
	 */
	public static TipoComiteINEComplemento getTipoComiteByNombre(String nombre)
	{
		if(EJECUTIVO_NACIONAL.nombre.equals(nombre))
		{
			return EJECUTIVO_NACIONAL;
		}
		if(EJECUTIVO_ESTATAL.nombre.equals(nombre))
		{
			return EJECUTIVO_ESTATAL;
		}
		if(DIRECTIVO_ESTATAL.nombre.equals(nombre))
		{
			return DIRECTIVO_ESTATAL;
		}
		
		return null;
	}
	
	public int getTipo() { return tipo; }

	public String getNombre() { return nombre; }
	
	
}
