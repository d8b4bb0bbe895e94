/*
 * Labels complement attribute kinds with numeric ids and names; getFromInt turns a stored id back
 * into its constant.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento;

public enum TipoAtributoComplemento
{
	FIJO(1, "Fijo"),
	CONFIGURABLE(2, "Configurable"),
	CALCULABLE(3, "Calculable"),
	VARIABLE(4, "Variable"),
	/**
	 * Declared before IDENTIFICADOR although its id is 6, so ordinal() does not equal id minus one
	 * here; convert with getId and getFromInt instead.
	 */
	T_COMPLEJO(6, "TipoComplejo"),
	IDENTIFICADOR(5,"Identificador");
	
	private TipoAtributoComplemento(Integer id, String nombre)
	{
		this.id = id;
		this.nombre = nombre;
	}
	
	private final Integer id;
	private final String nombre;
	
	public String getNombre(){ return nombre; }
	public int getId(){ return id; }
	
	/**
	 * Any unknown id falls through to FIJO.
	 */
	public static TipoAtributoComplemento getFromInt(int id)
	{
		switch (id)
		{
			case 1:
				return FIJO;
			case 2:
				return CONFIGURABLE;
			case 3:
				return CALCULABLE;
			case 4:
				return VARIABLE;
			case 5:
				return IDENTIFICADOR;
			case 6:
				return T_COMPLEJO;
			default:
				return FIJO;
		}
	}
}
