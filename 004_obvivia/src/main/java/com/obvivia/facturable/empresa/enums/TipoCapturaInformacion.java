/*
 * Numbers the kinds of input control a field can use, with a lookup from the stored number.
 */
package com.obvivia.facturable.empresa.enums;

public enum TipoCapturaInformacion
{
	TEXTBOX(1),
	DROPDOWN(2),
	DATE_PICKER(3),
	CHECK_BOX(4);

	private final int tipo;

	/**
	 * Takes an Integer while the constants pass int literals, which are boxed and then unboxed
	 * into the int field.
	 */
	TipoCapturaInformacion(final Integer tipo)
	{
		this.tipo = tipo;
	}
	public int getTipo()
	{
		return tipo;
	}
	/**
	 * Unknown numbers fall to the default case and return null.
	 */
	public static TipoCapturaInformacion fromInt(int tipo)
	{
		switch (tipo)
		{
			case 1:
				return TEXTBOX;
			case 2:
				return DROPDOWN;
			case 3:
				return DATE_PICKER;
			case 4:
				return CHECK_BOX;
			default:
			break;
		}
		return null;
	}

}
