/*
 * Maps single-letter certificate status codes to constants: A, C and R give ACTIVO, CANCELADO and
 * REVOCADO, and any other string gives ESTADO_INVALIDO.
 */
package com.obvivia.facturable.comprobantesFiscales.entities;

public enum EstadoCertificadoSAT {

	ACTIVO,
	CANCELADO,
	REVOCADO,
	NO_EXISTE,
	ESTADO_INVALIDO;

	public static EstadoCertificadoSAT getEstadoCertificado(String edo) {
		// Matching is case-sensitive and calls equals on edo, so a null code throws
		// NullPointerException.
		if (edo.equals("A")) {
			return ACTIVO;
		} else if (edo.equals("C")) {
			return CANCELADO;
		} else if (edo.equals("R")) {
			return REVOCADO;
		} else {
			return ESTADO_INVALIDO;
		}
	}

}
