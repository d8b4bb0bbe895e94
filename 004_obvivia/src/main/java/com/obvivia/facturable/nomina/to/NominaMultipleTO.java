/*
 * Ties a period id to a date and a flag saying whether a PDF was generated. Callers fill it
 * through setters and read it through getters, and toString lists every field for logging,
 * printing "null" for unset ones.
 */
package com.obvivia.facturable.nomina.to;

import java.util.Date;

public class NominaMultipleTO {

	private Integer idNominaMultiple;
	
	private Integer idPeriodo;

	/**
	 * getFecha returns this same Date instance, so changing it through the caller's reference
	 * changes this object too.
	 */
	private Date fecha;
	
	private Boolean pdfGenerado;

	public Integer getIdNominaMultiple() {
		return idNominaMultiple;
	}

	public void setIdNominaMultiple(Integer idNominaMultiple) {
		this.idNominaMultiple=idNominaMultiple;
	}

	public Integer getIdPeriodo() {
		return idPeriodo;
	}

	public void setIdPeriodo(Integer idPeriodo) {
		this.idPeriodo=idPeriodo;
	}

	public Date getFecha() {
		return fecha;
	}

	public void setFecha(Date fecha) {
		this.fecha=fecha;
	}

	public Boolean getPdfGenerado() {
		return pdfGenerado;
	}

	public void setPdfGenerado(Boolean pdfGenerado) {
		this.pdfGenerado=pdfGenerado;
	}

	@Override
	public String toString() {
		return "NominaMultipleTO [idNominaMultiple="+idNominaMultiple+", idPeriodo="+idPeriodo+", fecha="+fecha+", pdfGenerado="+pdfGenerado+"]";
	}
}
