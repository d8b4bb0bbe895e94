/*
 * Lists the four download states of a company, each paired with a fixed integer code from 1 to 4.
 */
package com.obvivia.facturable.proceso.enums;

public enum EstatusEmpresaDescargaSAT {
	POR_DESCARGAR(1),
	DESCARGANDO(2),
	DESCARGA_COMPLETA(3),
	DESCARGA_FALLIDA(4);
	
	private final int estatus;
	
	EstatusEmpresaDescargaSAT(int estatus) {
		this.estatus = estatus;
	}
	
	public int getEstatus(){ return this.estatus; }
}
