package com.obvivia.facturable.admin.to;

import java.io.Serializable;

/**
 * codigoPostal is a String, so leading zeros survive. For example "01000" stays five characters,
 * where an int would give 1000.
 */
public class CodigoPostalTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codigoPostal;
	private String estado;
	private String municipio;
	/**
	 * A primitive int reads 0 when never set, so an unset value looks the same as an id of 0.
	 */
	private int idCodigoPostal;
	private String localidad;

	public String getCodigoPostal() {
		return codigoPostal;
	}

	public void setCodigoPostal(String codigoPostal) {
		this.codigoPostal = codigoPostal;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getMunicipio() {
		return municipio;
	}

	public void setMunicipio(String municipio) {
		this.municipio = municipio;
	}

	public int getIdCodigoPostal() {
		return idCodigoPostal;
	}

	public void setIdCodigoPostal(int idCodigoPostal) {
		this.idCodigoPostal = idCodigoPostal;
	}

	public String getLocalidad() {
		return localidad;
	}

	public void setLocalidad(String localidad) {
		this.localidad = localidad;
	}
}
