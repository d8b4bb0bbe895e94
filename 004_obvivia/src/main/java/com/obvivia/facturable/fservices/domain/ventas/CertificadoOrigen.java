/*
 * Two-valued code for whether the document serves as a certificate of origin, with lookups by
 * numeric key or by description.
 */
package com.obvivia.facturable.fservices.domain.ventas;

import java.util.Arrays;

public enum CertificadoOrigen {
	FUNGE(1, "Funge como certificado de origen"),
	NO_FUNGE(0, "No funge como certificado de origen");

	private Integer clave;
	private String nombre;

	private CertificadoOrigen(Integer clave, String nombre) {
		setClave(clave);
		setNombre(nombre);
	}

	public Integer getClave() {
		return clave;
	}

	public String getNombre() {
		return nombre;
	}

	public void setClave(Integer clave) {
		this.clave = clave;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/**
	 * Compares descriptions case-insensitively and returns null when none matches. A null argument
	 * throws NullPointerException.
	 */
	public static CertificadoOrigen fromString(String nombre) {
		return Arrays.stream(values()).filter(x -> x.getNombre().toLowerCase().equals(nombre.toLowerCase())).findFirst()
				.orElse(null);
	}

	/**
	 * The int is boxed to Integer before equals runs, so fromClave(1) returns FUNGE, fromClave(0)
	 * returns NO_FUNGE, and any other key returns null.
	 */
	public static CertificadoOrigen fromClave(int clave) {
		return Arrays.stream(values()).filter(x -> x.getClave().equals(clave)).findFirst().orElse(null);
	}

}
