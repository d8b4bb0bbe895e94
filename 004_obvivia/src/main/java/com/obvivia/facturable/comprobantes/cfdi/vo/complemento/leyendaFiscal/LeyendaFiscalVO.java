/*
 * Carries one fiscal legend entry as three strings: disposicionFiscal, norma and leyenda. Each has
 * a plain getter and setter, and none of the setters check their input, so null or empty values
 * are stored exactly as given.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.leyendaFiscal;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * Clase para el manejo de la Leyenda Fiscal de la empresa.
 * 
 * 
 */
public class LeyendaFiscalVO implements Serializable {

	private String disposicionFiscal;
	private String norma;
	private String leyenda;
	
	public String getDisposicionFiscal() {
		return disposicionFiscal;
	}

	public void setDisposicionFiscal(String disposicionFiscal) {
		this.disposicionFiscal = disposicionFiscal;
	}

	public String getNorma() {
		return norma;
	}

	public void setNorma(String norma) {
		this.norma = norma;
	}

	public String getLeyenda() {
		return leyenda;
	}

	public void setLeyenda(String leyenda) {
		this.leyenda = leyenda;
	}

	@JsonIgnore
	@Override
	public String toString() {
		// A null field prints as "null". A LeyendaFiscalComplementoVO with a list of these entries
		// uses this text when it prints that list.
		return "LeyendaFiscalVO [disposicionFiscal=" + disposicionFiscal
				+ ", norma=" + norma + ", leyenda=" + leyenda+ " ]";
	}

}
