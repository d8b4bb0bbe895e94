/*
 * Describes one package by idPaqueteNOM, nombre, clave and descripcion and holds its
 * PaqueteConceptoVO entries. Unlike the other fields, the list is created up front, so callers can
 * add to it through getConceptos without setting it first.
 */
package com.obvivia.facturable.nomina.vo.front;

import java.io.Serializable;
import java.util.ArrayList;

public class PaqueteVO implements Serializable {
	private static final long serialVersionUID = -6586514540932937977L;

	private Integer idPaqueteNOM;
	private String nombre;
	private String clave;
	private String descripcion;
	/**
	 * Starts empty rather than null; setConceptos replaces it with the given list object,
	 * including null.
	 */
	private ArrayList<PaqueteConceptoVO> conceptos = new ArrayList<>();

	public Integer getIdPaqueteNOM() {
		return idPaqueteNOM;
	}

	public void setIdPaqueteNOM(Integer idPaqueteNOM) {
		this.idPaqueteNOM = idPaqueteNOM;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getClave() {
		return clave;
	}

	public void setClave(String clave) {
		this.clave = clave;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public ArrayList<PaqueteConceptoVO> getConceptos() {
		return conceptos;
	}

	public void setConceptos(ArrayList<PaqueteConceptoVO> conceptos) {
		this.conceptos = conceptos;
	}

	@Override
	public String toString() {
		return "PaqueteVO [idPaqueteNOM=" + idPaqueteNOM + ", nombre=" + nombre + ", clave=" + clave + ", descripcion="
				+ descripcion + ", conceptos=" + conceptos + "]";
	}
}
