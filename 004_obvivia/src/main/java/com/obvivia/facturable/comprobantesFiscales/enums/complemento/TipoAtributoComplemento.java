package com.obvivia.facturable.comprobantesFiscales.enums.complemento;

/**
 * T_COMPLEJO and IDENTIFICADOR both carry id 5, so getId cannot tell them apart.
 */
public enum TipoAtributoComplemento
{
	FIJO(1, "Fijo"),
	CONFIGURABLE(2, "Configurable"),
	CALCULABLE(3, "Calculable"),
	VARIABLE(4, "Variable"),
	T_COMPLEJO(5, "TipoComplejo"),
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
	 * Ids 5 and above, and any unknown id, fall through to FIJO; neither T_COMPLEJO nor
	 * IDENTIFICADOR is ever returned.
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
			default:
				return FIJO;
		}
	}
}
