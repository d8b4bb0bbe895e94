package com.obvivia.facturable.movil.tos;

import java.util.Arrays;

/**
 * Enum TipoMovimientoFaltante
 */
public enum TipoMovimientoFaltante {
	/** CARGO. */
	CARGO(1),
	/** ABONO. */
	ABONO(2);

	/**
	 * Instancia un nuevo tipo movimiento faltante.
	 *
	 * @param id id
	 */
	private TipoMovimientoFaltante(int id) {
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
	 * Busca el tipo de movimiento por su id
	 *
	 * @param id id
	 * @return regresa el tipo con ese id, o null si no existe
	 */
	public static TipoMovimientoFaltante fromId(int id) {
		// Linear scan over the two constants; an id matching none, such as 0 or 3, yields null, so
		// callers must check before using the result. Ids must stay unique or only the first match
		// is found.
		return Arrays.stream(values()).filter(x -> x.id == id).findFirst().orElse(null);
	}
}
