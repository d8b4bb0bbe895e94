/*
 * Defines six date kinds for imports, each pairing a fixed int code from 1 to 6 with a display
 * label. The static helpers return preset pairs of these kinds for different screens and reports.
 */
package com.obvivia.facturable.importacion.enums;

import java.util.Arrays;
import java.util.List;

public enum TipoFecha {

	/**
	 * Codes follow declaration order here, but they are set by hand, so a new constant needs its
	 * own unique code.
	 */
	FECHA_EMISION (1,"Fecha Emisión"),
	FECHA_VENCIMIENTO (2,"Fecha Vencimiento"),
	FECHA_RECEPCION (3,"Fecha Recepción"),
	FECHA_ACEPTACION (4,"Fecha Aceptación"),
	FECHA_CANCELACION (5,"Fecha Cancelación"),
        FECHA_PAGO (6,"Fecha Pago");
	
	private int tipo;
	private String valor;
	
	private TipoFecha(int tipo, String valor) {
		this.tipo = tipo;
		this.valor = valor;
	}

	public int getTipo() {
		return tipo;
	}

	public String getValor() {
		return valor;
	}
	
	/**
	 * Every call builds a new fixed-size list through Arrays.asList, so callers can't add or
	 * remove entries.
	 */
	public static List<TipoFecha> getEstatusLector(){
		return Arrays.asList(FECHA_ACEPTACION, FECHA_EMISION);
	}
	
	public static List<TipoFecha> getEstatusValidador(){
		return Arrays.asList(FECHA_EMISION, FECHA_RECEPCION);
	}
	
	public static List<TipoFecha> getEstatusReporteCobranza(){
		return Arrays.asList(FECHA_EMISION, FECHA_VENCIMIENTO);
	}
	
	public static List<TipoFecha> getEstatusReporteCancelaciones(){
		return Arrays.asList(FECHA_EMISION, FECHA_CANCELACION);
	}
}
