package com.obvivia.facturable.movil.tos;

import java.util.Arrays;

/**
 * Enum TipoVisita.
 */
public enum TipoVisita {

	/** VISITA. */
	VISITA(1),
	/** CERRADO. */
	CERRADO(2);

	/**
	 * Instancia un nuevo tipo visita.
	 *
	 * @param id id
	 */
	private TipoVisita(int id) {
		this.id = id;
	}

	/** Id. */
	private final int id;

	/**
	 * Getter de id
	 *
	 * @return regresa el valor de id
	 */
	public int getId() {
		return id;
	}

	/**
	 * Busca el tipo de visita por su id
	 *
	 * @param id id
	 * @return regresa el tipo con ese id, o null si no existe
	 */
	public static TipoVisita fromId(int id) {
		// Same lookup rule as the movement type: 1 gives VISITA, 2 gives CERRADO, anything else
		// returns null rather than throwing.
		return Arrays.stream(values()).filter(x -> x.id == id).findFirst().orElse(null);
	}
}
