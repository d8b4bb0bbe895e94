/*
 * Numbers the two certificate kinds and resolves a stored id to one of them.
 */
package com.obvivia.facturable.empresa.enums;

public enum TipoCertificado
{
	CSD(1),
	FIEL(2);

	private int id;

	private TipoCertificado(int id)
	{
		this.id = id;
	}

	public int getId()
	{
		return id;
	}

	/**
	 * Only 2 maps to FIEL. Every other id, including 0 or unknown values, gives CSD, so this
	 * method never returns null.
	 */
	public static TipoCertificado fromId(int id)
	{
		switch (id)
		{
		case 2:
			return FIEL;

		case 1:
		default:
			return CSD;
		}
	}
}
