package com.obvivia.facturable.folios.to;

import java.io.Serializable;

/**
 * Serializable with a fixed serialVersionUID of 1, so streams written before a field change still
 * deserialize without a version mismatch.
 */
public class FolioControlTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Integer rather than int, so these can be null where a primitive would read 0, and unboxing a
	 * null one into an int throws NullPointerException. Only idFolioControl is a primitive.
	 */
	private Integer idFolio;
	private Integer anio;
	private Integer mes;
	private Integer semana;
	private Integer dia;
	private Integer folioActual;
	private String serie;
	private int idFolioControl;

	public Integer getIdFolio() {
		return idFolio;
	}

	public void setIdFolio(Integer idFolio) {
		this.idFolio = idFolio;
	}

	public Integer getAnio() {
		return anio;
	}

	public void setAnio(Integer anio) {
		this.anio = anio;
	}

	public Integer getMes() {
		return mes;
	}

	public void setMes(Integer mes) {
		this.mes = mes;
	}

	public Integer getSemana() {
		return semana;
	}

	public void setSemana(Integer semana) {
		this.semana = semana;
	}

	public Integer getDia() {
		return dia;
	}

	public void setDia(Integer dia) {
		this.dia = dia;
	}

	public Integer getFolioActual() {
		return folioActual;
	}

	public void setFolioActual(Integer folioActual) {
		this.folioActual = folioActual;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public int getIdFolioControl() {
		return idFolioControl;
	}

	public void setIdFolioControl(int idFolioControl) {
		this.idFolioControl = idFolioControl;
	}
}
