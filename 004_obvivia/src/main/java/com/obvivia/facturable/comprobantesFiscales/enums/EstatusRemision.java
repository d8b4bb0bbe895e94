/*
 * Maps remittance statuses to integer codes 1–4, 6 and 7 with Spanish labels, exposes them through
 * IEstatus, and converts stored integers back with fromInt.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

public enum EstatusRemision implements IEstatus {

	INCOMPLETA(1, "Incompleta"), 
	PENDIENTE(2, "Pendiente"), 
	CANCELADA(3, "Cancelada"), 
	PAGADA(4, "Pagada"),
	CERRADA(6, "Cerrada"),
	PARCIAL(7, "Parcial");
	
	private int estatus;
	private String string;
	
	private EstatusRemision(int estatus, String string) {
		this.estatus = estatus;
		this.string = string;
	}

	@Override
	public int getEstatus() {
		return this.estatus;
	}
	
	@Override
	public String getString() {
		return this.string;
	}
	
	public static EstatusRemision fromInt(int estatus) {
		switch(estatus) {
			case 1: return INCOMPLETA;
			case 2: return PENDIENTE;
			case 3: return CANCELADA;
			case 4: return PAGADA;
			case 6: return CERRADA;
			case 7: return PARCIAL;
			// Unlisted values, including 5, 0 and negatives, become INCOMPLETA, so
			// fromInt(5).getEstatus() returns 1.
			default: return INCOMPLETA;
		}
	}
	
}
