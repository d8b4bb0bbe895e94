package com.obvivia.facturable.empresa.enums;

/**
 * Kind of entity a user is given logical access to (accesos_logicos.tipo).
 */
public enum EntidadAccesoLogico {
	/**
	 * These ids are the values stored in accesos_logicos.tipo. Renumbering one changes how
	 * existing rows are read.
	 */
	SUCURSAL(1),
	ALMACEN(2);

	private final int id;

	private EntidadAccesoLogico(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Returns null for an unknown id.
	 */
	public static EntidadAccesoLogico fromInt(int id) {
		// Linear scan. values() returns a new array on each call.
		for (EntidadAccesoLogico e : values()) {
			if (e.id == id) {
				return e;
			}
		}
		return null;
	}
}
