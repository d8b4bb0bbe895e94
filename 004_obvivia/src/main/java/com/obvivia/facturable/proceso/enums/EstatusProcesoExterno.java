/*
 * Enumerates external process states, each with a numeric id from 0 to 8 and a display name, and
 * fromInt turns a stored id back into its constant.
 */
package com.obvivia.facturable.proceso.enums;

public enum EstatusProcesoExterno {

	PENDIENTE(0, "PENDIENTE"),
	EN_CURSO(1, "EN CURSO"),
	TERMINADO(2, "TERMINADO"),
	FALLIDO(3, "FALLIDO"),
	ELIMINADO(4, "ELIMINADO"),
	TODOS(5, "TODOS"),
	LEIDO(6, "LEÍDO"),
	NO_LEIDO(7, "NO_LEIDO"),
	PROGRAMADO(8, "PROGRAMADO");
	
	private final int id;
	private final String nombre;
	
	EstatusProcesoExterno(int id, String nombre) {
		this.id = id;
		this.nombre = nombre;
	}
	
	public int getId() { return this.id; }
	
	public String getNombre() { return this.nombre; }
	
	/**
	 * Maps ids 0 through 8 to their constants and returns null for any other id, so callers must
	 * check the result before use.
	 */
	public static EstatusProcesoExterno fromInt(int id) {
		switch(id) {
			case 0: return PENDIENTE;
			case 1: return EN_CURSO;
			case 2: return TERMINADO;
			case 3: return FALLIDO;
			case 4: return ELIMINADO;
			case 5: return TODOS;
			case 6: return LEIDO;
			case 7: return NO_LEIDO;
			case 8: return PROGRAMADO;
			default: return null;
		}
	}
}
