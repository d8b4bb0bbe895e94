/*
 * Carries a poliza template: its id, key, name, numeric poliza type and header text, as a plain
 * serializable bean with no logic beyond its accessors.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit one leaves every field null until a setter runs.
 */
public class PlantillaPolizaTO implements Serializable {	
	private static final long serialVersionUID = 1L;
	private Integer idPlantilla;
	private String clave;
	private String nombrePlantilla;
	private Integer tipoPoliza;
	private String encabezadoDePoliza;
	
	public Integer getIdPlantilla() {
		return idPlantilla;
	}
	public void setIdPlantilla(Integer idPlantilla) {
		this.idPlantilla = idPlantilla;
	}
	public String getClave() {
		return clave;
	}
	public void setClave(String clave) {
		this.clave = clave;
	}
	public String getNombrePlantilla() {
		return nombrePlantilla;
	}
	public void setNombrePlantilla(String nombrePlantilla) {
		this.nombrePlantilla = nombrePlantilla;
	}	
	public Integer getTipoPoliza() {
		return tipoPoliza;
	}
	public void setTipoPoliza(Integer tipoPoliza) {
		this.tipoPoliza = tipoPoliza;
	}
	public String getEncabezadoDePoliza() {
		return encabezadoDePoliza;
	}
	public void setEncabezadoDePoliza(String encabezadoDePoliza) {
		this.encabezadoDePoliza = encabezadoDePoliza;
	}
	/**
	 * Prints all five fields in declaration order, and null fields print as the text null.
	 */
	@Override
	public String toString() {
		return "PlantillaPolizaTO [idPlantilla=" + idPlantilla + ", clave="
				+ clave + ", nombrePlantilla=" + nombrePlantilla
				+ ", tipoPoliza=" + tipoPoliza + ", encabezadoDePoliza="
				+ encabezadoDePoliza + "]";
	}
}
