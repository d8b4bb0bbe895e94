/*
 * Mutable serializable bean for a cost centre record, with plain getters and setters and a
 * toString that prints every field. Because the ids are primitive ints, an instance never holds
 * null ids. Any id that was never set reads as 0, so callers cannot tell "unset" from an explicit
 * 0.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;

public class CentroCostoTO implements Serializable{

	private static final long serialVersionUID = 1L;
	private int idCentro, idEmpresa;
	private String claveCC, descripcion;
	/**
	 * idCentroPadre points at another centre's idCentro. With a primitive int, a centre with no
	 * parent can only be shown by a sentinel such as the default 0.
	 */
	private int idCentroPadre, idUnidad;
	/**
	 * A new instance starts inactive, because the default for a primitive boolean is false.
	 */
	private boolean activo;
	
	public int getIdCentro() {
		return idCentro;
	}
	public void setIdCentro(int idCentro) {
		this.idCentro = idCentro;
	}
	public int getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public String getClaveCC() {
		return claveCC;
	}
	public void setClaveCC(String claveCC) {
		this.claveCC = claveCC;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public int getIdCentroPadre() {
		return idCentroPadre;
	}
	public void setIdCentroPadre(int idCentroPadre) {
		this.idCentroPadre = idCentroPadre;
	}

	public boolean isActivo() {
		return activo;
	}
	public void setActivo(boolean activo) {
		this.activo = activo;
	}
	public int getIdUnidad() {
		return idUnidad;
	}
	public void setIdUnidad(int idUnidad) {
		this.idUnidad = idUnidad;
	}
	/**
	 * Prints all seven fields. A null claveCC or descripcion shows up as the text "null" and does
	 * not throw.
	 */
	@Override
	public String toString() {
		return "CentroCostoTO{idCentro=" + idCentro + ", idEmpresa=" + idEmpresa + ", claveCC=" + claveCC
				+ ", descripcion=" + descripcion + ", idCentroPadre=" + idCentroPadre  + ", activo=" + activo + ", idUnidad="+ idUnidad+ '}';
	}

}
