/*
 * Describes one periodo: its id, the owning patron id, a periodicity id, an identifier, three
 * dates kept as strings, a description, an integer ejercicio and a catalog id. The date strings
 * are stored exactly as set, so their format and the ordering between fechaInicial, fechaFinal and
 * fechaPago depend on whoever fills the object. toString prints every field.
 */
package com.obvivia.facturable.nomina.to;

import java.io.Serializable;

public class PeriodoTO implements Serializable {

	private static final long serialVersionUID=2814653316034263574L;

	private Integer idPeriodo;
	
	private Integer idPatron;
	
	/**
	 * Bean mappers derive the property name idPeridicidad from the getter and setter, so any
	 * column or key mapped to it must use that exact spelling.
	 */
	private Integer idPeridicidad;
	
	private String identificador;

	/**
	 * These dates are Strings, so compareTo orders them by text. That matches date order only if
	 * every value uses the same zero-padded, year-first layout; for example, "2023-02-01" sorts
	 * before "2023-10-01", but "1/2/2023" and "10/1/2023" may not sort by date.
	 */
	private String fechaPago; 
	
	private String fechaInicial;
	
	private String fechaFinal;
	
	private String descripcion;
	
	private Integer ejercicio;

	private Integer idNominaCat;

	public Integer getIdPeriodo() {
		return idPeriodo;
	}

	public void setIdPeriodo(Integer idPeriodo) {
		this.idPeriodo=idPeriodo;
	}

	public Integer getIdPatron() {
		return idPatron;
	}

	public void setIdPatron(Integer idPatron) {
		this.idPatron=idPatron;
	}

	public Integer getIdPeridicidad() {
		return idPeridicidad;
	}

	public void setIdPeridicidad(Integer idPeridicidad) {
		this.idPeridicidad=idPeridicidad;
	}

	public String getIdentificador() {
		return identificador;
	}

	public void setIdentificador(String identificador) {
		this.identificador=identificador;
	}

	public String getFechaPago() {
		return fechaPago;
	}

	public void setFechaPago(String fechaPago) {
		this.fechaPago=fechaPago;
	}

	public String getFechaInicial() {
		return fechaInicial;
	}

	public void setFechaInicial(String fechaInicial) {
		this.fechaInicial=fechaInicial;
	}

	public String getFechaFinal() {
		return fechaFinal;
	}

	public void setFechaFinal(String fechaFinal) {
		this.fechaFinal=fechaFinal;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion=descripcion;
	}

	public Integer getEjercicio() {
		return ejercicio;
	}

	public void setEjercicio(Integer ejercicio) {
		this.ejercicio=ejercicio;
	}

	public Integer getIdNominaCat() {
		return idNominaCat;
	}

	public void setIdNominaCat(Integer idNominaCat) {
		this.idNominaCat = idNominaCat;
	}

	@Override
	public String toString() {
		return "PeriodoTO [idPeriodo="+idPeriodo+", idPatron="+idPatron+", idPeridicidad="+idPeridicidad+", identificador="+identificador+", fechaPago="+fechaPago+", fechaInicial="+fechaInicial+", fechaFinal="+fechaFinal+", descripcion="+descripcion+", ejercicio="+ejercicio+", idNominaCat="+idNominaCat+"]";
	}

}
