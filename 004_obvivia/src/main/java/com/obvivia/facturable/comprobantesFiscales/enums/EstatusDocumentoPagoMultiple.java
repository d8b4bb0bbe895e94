/*
 * Statuses for multiple-payment collections, with ids 1 to 7 and descriptions.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

import java.util.Arrays;

/**
 * Indica los estatus del Cobro Multiple
 * 
 */
public enum EstatusDocumentoPagoMultiple {

	PENDIENTE(1, "PENDIENTE"),
	GENERADO(2, "GENERADO"),
	ERROR_AL_GENERAR(3, "ERROR AL GENERAR"),
	POR_SUSTITUIR(4, "POR SUSTITUIR"),
	SUSTITUIDO(5, "SUSTITUÍDO"),
	INDIVIDUAL(6, "INDIVIDUAL"),
	NO_REQUERIDO(7, "NO REQUERIDO");

	private final int id;
	private final String descripcion;

	EstatusDocumentoPagoMultiple(int id, String descripcion) {
		this.id = id;
		this.descripcion = descripcion;
	}

	/**
	 * Obtiene un estatus por su código numérico
	 */
	public static EstatusDocumentoPagoMultiple getById(int id) {
		// Unlike EstatusDocumentoPago.getById, this never returns null: an unknown id such as 0
		// gives PENDIENTE.
		return Arrays.stream(EstatusDocumentoPagoMultiple.values()).filter(x -> x.id == id).findFirst().orElse(PENDIENTE);
	}

	public int getId() {
		return id;
	}

	public String getDescripcion() {
		return descripcion;
	}

}
