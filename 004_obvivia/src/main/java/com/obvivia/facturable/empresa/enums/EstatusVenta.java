/*
 * Models the status of a sale with integer ids, plus the subset of statuses offered for field
 * sales.
 */
package com.obvivia.facturable.empresa.enums;

import java.util.Arrays;

public enum EstatusVenta
{
	BORRADOR(1),
	TERMINADA(2),
	CORTADA(3),
	CANCELADA(4);


	private final int id;

	EstatusVenta(int id)
	{
		this.id = id;
	}

	public int getId()
	{
		return this.id;
	}

	/**
	 * An unknown id never fails: fromInt(99) returns BORRADOR, the same as fromInt(1).
	 */
	public static EstatusVenta fromInt(int id)
	{
		return Arrays.stream(EstatusVenta.values())
				.filter(x -> x.id == id)
				.findFirst()
				.orElse(EstatusVenta.BORRADOR);
	}

	public static EstatusVenta[] valuesCampo()
	{
		// Leaves out CORTADA and builds a new array on every call.
		return new EstatusVenta[]{BORRADOR,TERMINADA,CANCELADA};
	}

}
