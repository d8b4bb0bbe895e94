/*
 * Numbers the print formats for tickets, cheques, cash-register operations and kitchen orders,
 * with a lookup by id.
 */
package com.obvivia.facturable.empresa.enums;

import java.util.Arrays;

public enum TipoFormatoImpresion
{
	TICKET_VENTA (1),
	/**
	 * TICKET_PREVENTA is declared before CHEQUE, so declaration order and ordinal() do not follow
	 * the ids. Always use getId for storage.
	 */
	TICKET_PREVENTA (3),
	CHEQUE (2),
	TICKET_VENTA_MOVIL (4),
	CORTE_CAJA (5),
	POS_ENTRADA_EFECTIVO (6),
	POS_SALIDA_EFECTIVO (7),
	POS_RECIBO_CHOFER (8),
	TICKET_COMANDA(9);

	private final int id;

	TipoFormatoImpresion(final int id)
	{
		this.id = id;
	}
	public int getId()
	{
		return id;
	}

	/**
	 * A scan over values() that returns null for any id without a constant.
	 */
	public static TipoFormatoImpresion fromInt(int id)
	{
		return Arrays.stream(TipoFormatoImpresion.values()).filter(x -> x.id == id).findFirst().orElse(null);
	}

}
