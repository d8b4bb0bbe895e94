/*
 * Document statuses, each with a numeric code and a label, exposed through IEstatus. fromInt looks
 * codes up, getEstatusInvalidos renders the invalid ones as a comma-separated string, and
 * getEstatusFactura returns all eleven constants in declaration order.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

import java.util.Arrays;
import java.util.List;

/**
 * Agregar los estatus identificados como invalidos en el metodo
 * getEstatusInvalidos()
 *
 */
public enum EstatusDocumento implements IEstatus {

	INCOMPLETA(1, "Incompleta"),
	PENDIENTE(2, "Por Cobrar"),
	CANCELADA(3, "Cancelada"),
	PAGADA(4, "Cobrado"),
	PROBLEMA_TIMBRADO(5, "Sin Timbre"),
	FACTURADA(6, "Facturada"),
	PARCIAL(7, "Parcial"),
	GENERANDO(8, "Generando"),
	ERROR_AL_GENERAR(9, "Error al Generar"),
	RECUPERADA(10, "Comprobante Recuperado"),
	PROCESO_CANCELACION(11, "Cancelando");

	private int estatus;
	private String string;

	EstatusDocumento(int estatus, String string) {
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

	public static EstatusDocumento fromInt(int estatus) {
		// Unknown codes fall back to INCOMPLETA instead of null, e.g. fromInt(42) gives
		// INCOMPLETA.
		return Arrays.stream(values()).filter(e -> e.estatus == estatus).findFirst().orElse(INCOMPLETA);
	}

	/**
	 * Produces "1,5,8,9": the last append adds an empty string, so there is no trailing comma.
	 */
	public static String getEstatusInvalidos() {
		StringBuilder sb = new StringBuilder();
		sb.append(INCOMPLETA.getEstatus()).append(",");
		sb.append(PROBLEMA_TIMBRADO.getEstatus()).append(",");
		sb.append(GENERANDO.getEstatus()).append(",");
		sb.append(ERROR_AL_GENERAR.getEstatus()).append("");
		return sb.toString();
	}

	public static List<EstatusDocumento> getEstatusFactura() {
		// Writes the label of the shared PROCESO_CANCELACION constant, so after the first call
		// getString returns "Proceso de cancelacion" everywhere instead of "Cancelando".
		EstatusDocumento procesoCancelacion = PROCESO_CANCELACION;
		procesoCancelacion.string = "Proceso de cancelacion";
		
		return Arrays.asList(INCOMPLETA, PENDIENTE, CANCELADA, PAGADA, PROBLEMA_TIMBRADO, FACTURADA, PARCIAL, GENERANDO, ERROR_AL_GENERAR, RECUPERADA, procesoCancelacion);
	}
}
