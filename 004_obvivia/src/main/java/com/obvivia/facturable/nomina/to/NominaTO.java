/*
 * Describes one nomina record as a serializable bean that links several foreign ids (asegurado,
 * periodo, documento and nomina-multiple) with three calendar dates. Every field is a boxed type
 * or LocalDate, so each starts as null and is filled by its setter. Nothing here checks that the
 * initial date precedes the final one or that any id exists.
 */
package com.obvivia.facturable.nomina.to;

import java.io.Serializable;
import java.time.LocalDate;

public class NominaTO implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across recompiles. Changing it
	 * makes previously serialized objects fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID=-5493414688305736479L;

	private Integer idNomina;
	
	private Integer idAsegurado;

	private Integer idPeriodo;
	
	private Integer idDocumento;
	
	private Integer idNominaMultiple;

	/**
	 * LocalDate is immutable, so unlike the java.util.Date fields in sibling classes, these
	 * getters can return the stored value without letting callers alter it.
	 */
	private LocalDate fechaPago;

	private LocalDate fechaInicialNomina;
	
	private LocalDate fechaFinalNomina;

	public Integer getIdNomina() {
		return idNomina;
	}

	public void setIdNomina(Integer idNomina) {
		this.idNomina=idNomina;
	}

	public Integer getIdAsegurado() {
		return idAsegurado;
	}

	public void setIdAsegurado(Integer idAsegurado) {
		this.idAsegurado=idAsegurado;
	}

	public Integer getIdPeriodo() {
		return idPeriodo;
	}

	public void setIdPeriodo(Integer idPeriodo) {
		this.idPeriodo=idPeriodo;
	}

	public Integer getIdDocumento() {
		return idDocumento;
	}

	public void setIdDocumento(Integer idDocumento) {
		this.idDocumento=idDocumento;
	}

	public Integer getIdNominaMultiple() {
		return idNominaMultiple;
	}

	public void setIdNominaMultiple(Integer idNominaMultiple) {
		this.idNominaMultiple=idNominaMultiple;
	}

	public LocalDate getFechaPago() {
		return fechaPago;
	}

	public void setFechaPago(LocalDate fechaPago) {
		this.fechaPago=fechaPago;
	}

	public LocalDate getFechaInicialNomina() {
		return fechaInicialNomina;
	}

	public void setFechaInicialNomina(LocalDate fechaInicialNomina) {
		this.fechaInicialNomina=fechaInicialNomina;
	}

	public LocalDate getFechaFinalNomina() {
		return fechaFinalNomina;
	}

	public void setFechaFinalNomina(LocalDate fechaFinalNomina) {
		this.fechaFinalNomina=fechaFinalNomina;
	}
	
	@Override
	public String toString() {
		return "NominaTO [idNomina="+idNomina+", idAsegurado="+idAsegurado+", idPeriodo="+idPeriodo+", idDocumento="+idDocumento+", idNominaMultiple="+idNominaMultiple+", fechaPago="+fechaPago+", fechaInicialNomina="+fechaInicialNomina+", fechaFinalNomina="+fechaFinalNomina+"]";
	}
}
