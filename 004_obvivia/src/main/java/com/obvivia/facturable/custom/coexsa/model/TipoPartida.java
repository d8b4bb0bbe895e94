/*
 * Maps numeric ids 1 to 3 to kinds of partida.
 */
package com.obvivia.facturable.custom.coexsa.model;

import java.util.Arrays;

public enum TipoPartida {
	
	NORMAL(1),
	COMPLEMENTARIA(2),
	ADICIONAL(3);

	private final int id;

	TipoPartida(int id){
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	/**
	 * Linear scan; an unmatched id such as 0 returns null.
	 */
	public static TipoPartida fromId(int id) {
		return Arrays.stream(values()).filter(x -> x.id == id).findFirst().orElse(null);
	}

}
