/*
 * Lists tax factor types, each with an id and a key text, with lookups from id to entry, from id
 * to key and from key to entry.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

public enum TipoFactorImpuesto {
	
	TASA(1, "Tasa"),
	CUOTA(2, "Cuota"),
	EXENTO(3, "Exento");

	private int id;
	private String tipoFactor;
	
	private TipoFactorImpuesto(int id, String tipoFactor) {
		this.id = id;
		this.tipoFactor = tipoFactor;
	}
	
	public int getId() {
		return id;
	}
	
	public String getTipoFactor() {
		return tipoFactor;
	}
	
	public static TipoFactorImpuesto getById(int id) {
		if (TASA.id == id) {
			return TASA;
		} else if (CUOTA.id == id) {
			return CUOTA;
		} else if (EXENTO.id == id) {
			return EXENTO;
		}
		return null;
	}
	
	public static String getClaveById(Integer id) {
		// id is an Integer, so the comparison unboxes it and a null id throws
		// NullPointerException; unknown ids return null.
		if (TASA.id == id) {
			return TASA.tipoFactor;
		} else if (CUOTA.id == id) {
			return CUOTA.tipoFactor;
		} else if (EXENTO.id == id) {
			return EXENTO.tipoFactor;
		}
		return null;
	}
	
	public static TipoFactorImpuesto getByClave(String clave) {
		// equals is called on the constant's text, so a null clave returns null without throwing.
		// Matching is case-sensitive, so "tasa" also returns null.
		if (TASA.tipoFactor.equals(clave)) {
			return TASA;
		} else if (CUOTA.tipoFactor.equals(clave)) {
			return CUOTA;
		} else if (EXENTO.tipoFactor.equals(clave)) {
			return EXENTO;
		}
		return null;
	}
	
}
