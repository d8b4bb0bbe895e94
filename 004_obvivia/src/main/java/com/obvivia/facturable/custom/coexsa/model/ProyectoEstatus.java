/*
 * Maps numeric ids 1 to 5 to project states.
 */
package com.obvivia.facturable.custom.coexsa.model;

import java.util.Arrays;

public enum ProyectoEstatus {

	BORRADOR(1),
	APROBADO(2),
	PARCIAL(3),
	TERMINADO(4),
	CANCELADO(5);
	
	private final int id;

	ProyectoEstatus(int id){
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	/**
	 * Linear scan over values(); returns null for any id with no constant.
	 */
	public static ProyectoEstatus fromId(int id) {
		return Arrays.stream(values()).filter(x -> x.id == id).findFirst().orElse(null);
	}
	
	
}
