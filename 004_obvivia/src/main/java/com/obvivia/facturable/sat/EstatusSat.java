/*
 * Holds four private strings: status code, state, cancellability and cancellation status.
 */
package com.obvivia.facturable.sat;

public class EstatusSat {

	private String codigoEstatus;
	private String estado;
	private String esCancelable;
	private String estatusCancelacion;
	
}
