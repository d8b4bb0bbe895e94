/*
 * Numbers the two report output formats, PDF and Excel.
 */
package com.obvivia.facturable.empresa.enums;

public enum TipoReporte
{
	PDF(1),
	EXCEL (2);

	private int tipo;

	private TipoReporte(int tipo)
	{
		this.tipo = tipo;
	}
	public int getTipo()
	{
		return this.tipo;
	}
}
