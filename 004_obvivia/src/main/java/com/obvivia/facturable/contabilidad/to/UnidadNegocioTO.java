/*
 * Serializable record of a business unit: its id, company id, key, description, parent unit id and
 * active flag. The parent id makes a tree of units possible, but the class only stores that id and
 * never resolves it.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;

public class UnidadNegocioTO implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * All ids are primitive ints, so an unset id, parent included, reads as 0.
	 */
	private int idunidad;
	private int idEmpresa;
	private String claveUN;
	private String descripcion;
	private int idUnidadPadre;
	/**
	 * A primitive boolean that starts as false, exposed through isActivo instead of a get
	 * accessor.
	 */
	private boolean activo;
	
	
	public int getIdunidad() {
		return idunidad;
	}
	public void setIdunidad(int idunidad) {
		this.idunidad = idunidad;
	}
	public int getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public String getClaveUN() {
		return claveUN;
	}
	public void setClaveUN(String claveUN) {
		this.claveUN = claveUN;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public int getIdUnidadPadre() {
		return idUnidadPadre;
	}
	public void setIdUnidadPadre(int idUnidadPadre) {
		this.idUnidadPadre = idUnidadPadre;
	}
	
	/**
	 * @return the activo
	 */
	public boolean isActivo() {
		return activo;
	}
	/**
	 * @param activo the activo to set
	 */
	public void setActivo(boolean activo) {
		this.activo = activo;
	}
	@Override
	public String toString() {
		// Prints all six fields, activo included.
		return "UnidadNegocioTO{" + "idunidad=" + idunidad + ", idEmpresa=" + idEmpresa + ", claveUN=" + claveUN + ", descripcion=" + descripcion + ", idUnidadPadre=" + idUnidadPadre + ", activo=" + activo + '}';
	}
	
	
	
	
	
}
