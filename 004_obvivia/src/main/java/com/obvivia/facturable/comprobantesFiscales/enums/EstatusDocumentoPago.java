/*
 * Payment-document statuses with an id and a display description. getById scans values() and
 * returns null for unknown ids. GENERADO and GENERADO_MULTIPLE share the description GENERADO, so
 * only the id separates them.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

import java.util.Arrays;

/**
 * Indica los estatus del Documento de Pago
 * 
 */
public enum EstatusDocumentoPago {

	NO_REQUERIDO(1, "NO REQUERIDO"),
	GENERANDO(2, "GENERANDO"),
	GENERADO(3, "GENERADO"),
	ERROR_AL_GENERAR(4, "ERROR AL GENERAR"),
	PENDIENTE(5, "PENDIENTE"),
	POR_SUSTITUIR(6, "POR SUSTITUIR"),
	SUSTITUIDO(7, "SUSTITUÍDO"),
	GENERADO_MULTIPLE(8, "GENERADO"),
	MULTIPLE(9, "MÚLTIPLE");

	private final int id;
	private final String descripcion;

	EstatusDocumentoPago(int id, String descripcion) {
		this.id = id;
		this.descripcion = descripcion;
	}

	/**
	 * Obtiene un estatus por su código numérico
	 */
	public static EstatusDocumentoPago getById(int id) {
		return Arrays.stream(EstatusDocumentoPago.values()).filter(x -> x.getId() == id).findFirst().orElse(null);
	}

	public int getId() {
		return id;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
