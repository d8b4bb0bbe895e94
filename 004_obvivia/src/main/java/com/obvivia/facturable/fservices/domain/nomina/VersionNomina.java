package com.obvivia.facturable.fservices.domain.nomina;

/**
 * Version of the payroll complement a concept belongs to (stored as 1 for 1.1 and 2 for 1.2).
 */
public enum VersionNomina {
	/**
	 * The stored id is not the version number: 1 stands for 1.1 and 2 for 1.2.
	 */
	VERSION_11(1, "v1.1"),
	VERSION_12(2, "v1.2");

	private final int id;
	private final String clave;

	VersionNomina(int id, String clave) {
		this.id = id;
		this.clave = clave;
	}

	public int getId() {
		return id;
	}

	public String getClave() {
		return clave;
	}
}
