package com.obvivia.facturable.admin.to;

import java.io.Serializable;

/**
 * Tied to its postal code only by the codigoPostal string. idColonia and activo are primitives
 * that default to 0 and false, so a fresh instance reads as not active.
 */
public class ColoniaTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int idColonia;
	private String codigo;
	private String codigoPostal;
	private String nombre;
	private boolean activo;

	public int getIdColonia() {
		return idColonia;
	}

	public void setIdColonia(int idColonia) {
		this.idColonia = idColonia;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigoPostal() {
		return codigoPostal;
	}

	public void setCodigoPostal(String codigoPostal) {
		this.codigoPostal = codigoPostal;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}
}
