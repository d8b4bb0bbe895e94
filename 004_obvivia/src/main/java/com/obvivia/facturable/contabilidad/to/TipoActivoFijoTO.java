/*
 * Serializable description of a fixed-asset type, made of an id, a key, a description and three
 * BigDecimal percentages. The getters and setters only store and return values; nothing here
 * checks or computes a percentage.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;
import java.math.BigDecimal;

public class TipoActivoFijoTO implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private Integer idTipoActivoFijo;
	private String clave;
	private String descripcion;
	/**
	 * The accessors for these three fields are named with a Pct prefix, so bean-style property
	 * lookup sees pctDepCont, pctDedNor and pctDedInm, not the field names.
	 */
	private BigDecimal pcDepCont;
	private BigDecimal pcDedNor;
	/**
	 * None of the three percentages has a default, so each one stays null until it is set.
	 */
	private BigDecimal pcDedInm;
	
	
	
	public Integer getIdTipoActivoFijo() {
		return idTipoActivoFijo;
	}
	public void setIdTipoActivoFijo(Integer idTipoActivoFijo) {
		this.idTipoActivoFijo = idTipoActivoFijo;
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
	public BigDecimal getPctDepCont() {
		return pcDepCont;
	}
	public void setPctDepCont(BigDecimal pcDepCont) {
		this.pcDepCont = pcDepCont;
	}
	public BigDecimal getPctDedNor() {
		return pcDedNor;
	}
	public void setPctDedNor(BigDecimal pcDedNor) {
		this.pcDedNor = pcDedNor;
	}
	public BigDecimal getPctDedInm() {
		return pcDedInm;
	}
	public void setPctDedInm(BigDecimal pcDedInm) {
		this.pcDedInm = pcDedInm;
	}	
	
	@Override
	public String toString() {
		// Prints pcDedNor and pcDedInm under the labels pcDepNor and pcDepInm, and prints the id
		// as idTiposDeActivosFijos.
		return "TipoActivoFijoTO [idTiposDeActivosFijos=" + idTipoActivoFijo + ", clave=" + clave + ", descripcion="
				+ descripcion + ", pcDepCont=" + pcDepCont + ", pcDepNor=" + pcDedNor + ", pcDepInm=" + pcDedInm + "]";
	}
	
	
	

}
