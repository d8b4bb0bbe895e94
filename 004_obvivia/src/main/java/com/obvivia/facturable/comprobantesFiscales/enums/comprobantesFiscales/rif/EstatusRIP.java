/*
 * Associates each status with an int code and display text, and converts a stored int code back to
 * its constant.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.comprobantesFiscales.rif;

public enum EstatusRIP {
	EMITIDO(1, "Emitido"),
	CANCELADAO(2, "Cancelado"),
	PROBLEMA_TIMBRADO(3, "Sin Timbre");
	
	private int estatus;
	private String string;
	
	private EstatusRIP(int estatus, String string) {
		this.estatus = estatus;
		this.string = string;
	}
	
	public int getEstatus() {
		return estatus;
	}
	
	public String getString() {
		return string;
	}

	
	/**
	 * Compares the code with each constant in turn. Any code other than 1, 2 or 3 returns null, so
	 * callers must handle a missing status.
	 */
	public static EstatusRIP fromInt(int estatus) {
		if (EMITIDO.estatus == estatus) {
			return EMITIDO;
		}
		
		if (CANCELADAO.estatus == estatus) {
			return CANCELADAO;
		}
		
		if (PROBLEMA_TIMBRADO.estatus == estatus) {
			return PROBLEMA_TIMBRADO;
		}
		
		return null;		
	}	
}
