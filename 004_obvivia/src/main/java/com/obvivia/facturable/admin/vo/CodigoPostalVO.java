package com.obvivia.facturable.admin.vo;

import java.io.Serializable;

/**
 * Same shape as CodigoPostalTO except that it carries colonia where that class has localidad.
 * codigoPostal stays a String, and idCodigoPostal reads 0 until set.
 */
public class CodigoPostalVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String municipio;
	private String estado;
	private String colonia;
	private String codigoPostal;
	private int idCodigoPostal;

	public String getMunicipio() {
		return municipio;
	}

	public void setMunicipio(String municipio) {
		this.municipio = municipio;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getColonia() {
		return colonia;
	}

	public void setColonia(String colonia) {
		this.colonia = colonia;
	}

	public String getCodigoPostal() {
		return codigoPostal;
	}

	public void setCodigoPostal(String codigoPostal) {
		this.codigoPostal = codigoPostal;
	}

	public int getIdCodigoPostal() {
		return idCodigoPostal;
	}

	public void setIdCodigoPostal(int idCodigoPostal) {
		this.idCodigoPostal = idCodigoPostal;
	}
}
