/*
 * Pairs each order date type with an integer code and a display label, and offers two fixed
 * subsets of those types.
 */
package com.obvivia.facturable.ventas.ordenes.servicio.enums;

import java.util.Arrays;
import java.util.List;

public enum TipoFechaOrden {

	FECHA_CAPTURA(1, "Fecha Captura"), //0
	FECHA_CIERRE(2, "Fecha Cierre"), //1
	FECHA_ESTIMADA(3, "Fecha Estimada"),//2
	FECHA_ENTREGA(4, "Fecha Entrega");//3
	;

	private int		tipo;
	private String	valor;

	private TipoFechaOrden(int tipo, String valor) {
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
	 * Returns a fixed-size list of the capture and closing date types; calling add or remove on it
	 * throws UnsupportedOperationException.
	 */
	public static List<TipoFechaOrden> getTipoFechaOS(){
		return Arrays.asList(FECHA_CAPTURA, FECHA_CIERRE);
	}

	/**
	 * Fixed-size subset of capture, estimated and delivery dates, the same three dates the line
	 * item constructors copy.
	 */
	public static List<TipoFechaOrden> getTipoFechaOSP(){
		return Arrays.asList(FECHA_CAPTURA, FECHA_ESTIMADA, FECHA_ENTREGA);
	}

}
