/*
 * Tracks the three stages of an asynchronous report as ids 0–2, and fromInt converts a stored id
 * back to its stage.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

import java.util.Arrays;

public enum EstatusReporteAsincrono {
	
	PENDIENTE(0),
	GENERANDO(1),
	GENERADO(2);
	
	private final int id;
	
	EstatusReporteAsincrono(int id){
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	public static EstatusReporteAsincrono fromInt(int id) {
		// Scans values() in order; an unknown id such as 3 yields PENDIENTE.
		return Arrays.stream(EstatusReporteAsincrono.values()).filter(x -> x.id == id).findFirst().orElse(PENDIENTE);
	}
	

}
