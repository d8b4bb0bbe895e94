/*
 * Carries one catalog record between layers as a mutable, serializable bean. It holds an integer
 * id, a name, a periodicity id and an active flag, each read and written only through its getter
 * and setter pair.
 */
package com.obvivia.facturable.nomina.to;

import java.io.Serializable;

public class NominaCatTO implements Serializable {

	private static final long serialVersionUID=1L;
	
	private Integer idNominaCat;
	
	private String nombre;
	
	private Integer idPeriodicidad;
	
	/**
	 * Boxed Boolean stays null until set, so unboxing getActivo() directly in a condition throws
	 * NullPointerException.
	 */
	private Boolean activo;

	public Integer getIdNominaCat() {
		return idNominaCat;
	}

	public void setIdNominaCat(Integer idNominaCat) {
		this.idNominaCat=idNominaCat;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre=nombre;
	}

	public Integer getIdPeriodicidad() {
		return idPeriodicidad;
	}

	public void setIdPeriodicidad(Integer idPeriodicidad) {
		this.idPeriodicidad=idPeriodicidad;
	}

	public Boolean getActivo() {
		return activo;
	}

	public void setActivo(Boolean activo) {
		this.activo=activo;
	}

	@Override
	public String toString() {
		return "NominaCatTO [idNominaCat="+idNominaCat+", nombre="+nombre+", idPeriodicidad="+idPeriodicidad+", activo="+activo+"]";
	}
}
