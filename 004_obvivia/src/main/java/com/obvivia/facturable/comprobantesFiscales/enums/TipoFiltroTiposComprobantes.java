/*
 * Selects which documents a filter covers (invoicing, remittances or both) by ids 1–3; fromInt
 * returns null for any other id.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

public enum TipoFiltroTiposComprobantes {
	FACTURACION(1), REMISIONES(2), AMBOS(3);
	private final int tipo;
	private TipoFiltroTiposComprobantes(int tipo) {
		this.tipo = tipo;
	}
	
	public int getTipo() {
		return tipo;
	}
	
	public static TipoFiltroTiposComprobantes fromInt(int tipo) {
		switch (tipo) {
		case 1:
			return FACTURACION;
		case 2:
			return REMISIONES;
		case 3:
			return AMBOS;
		default:
			return null;
		}
	}
}
