/*
 * Lists the validity statuses of a CFDI (a Mexican electronic invoice) as checked with the SAT.
 * Each status pairs a numeric id with the state text and the status-code text that the SAT query
 * returns, plus a display message. ValidadorVigenciaSat compares a response's state and code
 * against these constants to choose an id, and getFromInt turns a stored id back into a constant.
 */
package com.obvivia.facturable.enums;

public enum EstatusSAT {

	/**
	 * Codigo de estatus generados desde la consulta de vigencia devuelta por el SAT
	 */
	VIGENTE(1, "Vigente", 
			"S - Comprobante obtenido satisfactoriamente.", 
			"VIGENTE"),
	
	NO_VIGENTE(2, "Cancelado", "S - Comprobante obtenido satisfactoriamente.",
			"NO VIGENTE"),
	NO_ENCONTRADO(3, "No Encontrado", "N - 602: Comprobante no encontrado.",
			"NO ENCONTRADO"),
	/**
	 * INVALIDO has the same "No Encontrado" state as NO_ENCONTRADO, so only the status-code text
	 * tells the two apart.
	 */
	INVALIDO(4, "No Encontrado","N - 601: La expresi\u00f3n impresa proporcionada no es v\u00e1lida.",
			"INV\u00c1LIDO"),
	/**
	 * The state and code are empty, so ValidadorVigenciaSat's comparisons never choose this id.
	 */
	SIN_VERIFICAR(5, "", "",
			"SIN VERIFICAR"),
	
	NO_VERIFICABLE(6, "", "",
			"INV\u00c1LIDO"),
	
	VALIDANDO(99, "Validando", "Comprobante en proceso de Validaci\u00f3n ante el SAT", 
			"VALIDANDO");
	
	private final int id;
	private final String estado;
	private final String  codigoEstatus;
	private final String mensaje;
	
	EstatusSAT(int id, String estado, String codigoEstatus, String mensaje) {
		this.id = id; 
		this.estado= estado;
		this.codigoEstatus = codigoEstatus;
		this.mensaje = mensaje;
	}

	/**
	 * Any unknown id falls through to NO_VIGENTE.
	 */
	public static EstatusSAT getFromInt(int id) {
		switch(id){
			case 1: return EstatusSAT.VIGENTE;
			case 2: return EstatusSAT.NO_VIGENTE;
			case 3: return EstatusSAT.NO_ENCONTRADO;
			case 4: return EstatusSAT.INVALIDO;
			case 5: return EstatusSAT.SIN_VERIFICAR;
			case 6: return EstatusSAT.NO_VERIFICABLE;
			case 99: return EstatusSAT.VALIDANDO;
		}
		
		// For example, getFromInt(0) and getFromInt(7) both return NO_VIGENTE, so an unknown id
		// reads as cancelled.
		return EstatusSAT.NO_VIGENTE;
	}

	public int getId() {
		return id;
	}

	public String getEstado() {
		return estado;
	}

	public String getCodigoEstatus() {
		return codigoEstatus;
	}

	public String getMensaje() {
		return mensaje;
	}
	
}
