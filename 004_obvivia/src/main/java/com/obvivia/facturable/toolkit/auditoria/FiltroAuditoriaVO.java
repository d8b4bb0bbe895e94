/*
 * Serializable value object holding audit filter criteria: a user id, a start and end date, an
 * action code, a module and submodule, plus a deprecated array of columns. Every field is a
 * nullable reference with a plain getter and setter, and nothing is checked or defaulted.
 */
package com.obvivia.facturable.toolkit.auditoria;

import com.obvivia.facturable.toolkit.enums.modulos.IModulo;
import com.obvivia.facturable.toolkit.enums.modulos.ISubModulo;

import java.io.Serializable;
import java.time.LocalDate;

public class FiltroAuditoriaVO implements Serializable
{
	/**
	 * Keep this value unchanged so that instances serialized earlier still deserialize after the
	 * class changes.
	 */
	private static final long serialVersionUID = 4996201481858559147L;
	private Integer idUsuario;
	private LocalDate fechaInicial;
	private LocalDate fechaFinal;
	private Integer accion;
	
	@Deprecated
	private String[] columnas;
	
	/**
	 * Serializing a filter throws NotSerializableException if the IModulo or ISubModulo instance
	 * set here is not Serializable.
	 */
	private IModulo modulo;
	private ISubModulo submodulo;
	
	public Integer getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(Integer idUsuario) {
		this.idUsuario = idUsuario;
	}

	public LocalDate getFechaInicial() {
		return fechaInicial;
	}
	
	public void setFechaInicial(LocalDate fechaInicial) {
		this.fechaInicial = fechaInicial;
	}
	
	public LocalDate getFechaFinal() {
		return fechaFinal;
	}
	
	public void setFechaFinal(LocalDate fechaFinal) {
		this.fechaFinal = fechaFinal;
	}
	
	public Integer getAccion() {
		return accion;
	}
	
	public void setAccion(Integer accion) {
		this.accion = accion;
	}
	
	@Deprecated
	public String[] getColumnas() {
		return columnas;
	}
	
	@Deprecated
	public void setColumnas(String[] columnas) {
		this.columnas = columnas;
	}
	
	public IModulo getModulo() {
		return modulo;
	}

	public void setModulo(IModulo modulo) {
		this.modulo = modulo;
	}

	public ISubModulo getSubmodulo() {
		return submodulo;
	}

	public void setSubmodulo(ISubModulo submodulo) {
		this.submodulo = submodulo;
	}
}
