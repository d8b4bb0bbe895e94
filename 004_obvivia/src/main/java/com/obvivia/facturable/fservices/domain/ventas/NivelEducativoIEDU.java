package com.obvivia.facturable.fservices.domain.ventas;

/**
 * Education levels of the IEDU (private schools) complement, under the names the complement
 * stores.
 */
public enum NivelEducativoIEDU {
	PREESCOLAR("Preescolar"),
	PRIMARIA("Primaria"),
	SECUNDARIA("Secundaria"),
	PROFESIONAL_TECNICO("Profesional técnico"),
	BACHILLERATO("Bachillerato o su equivalente");

	private final String nombre;

	NivelEducativoIEDU(String nombre) {
		this.nombre = nombre;
	}

	public String getNombre() {
		return nombre;
	}

	/** The level stored under this name, or null. */
	public static NivelEducativoIEDU fromString(String nombre) {
		for (NivelEducativoIEDU nivel : values()) {
			// This is an exact, case-sensitive match on the stored name. A null argument never
			// matches and yields null.
			if (nivel.nombre.equals(nombre)) {
				return nivel;
			}
		}
		return null;
	}
}
