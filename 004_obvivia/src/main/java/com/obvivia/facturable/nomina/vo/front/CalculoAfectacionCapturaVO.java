/*
 * Carries one calculation request as plain state: the Integer values idEmpleado, idPeriodicidad
 * and ejercicio plus a list of AfectacionVO entries. Fields are set one by one through setters
 * with no checks, so any of them may be null.
 */
package com.obvivia.facturable.nomina.vo.front;

import com.obvivia.facturable.nomina.vo.AfectacionVO;

import java.io.Serializable;
import java.util.ArrayList;

public class CalculoAfectacionCapturaVO implements Serializable {
	/**
	 * Fixed stream identifier; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -2530297675797269260L;

	private Integer idEmpleado;
	private Integer idPeriodicidad;
	private Integer ejercicio;
	private ArrayList<AfectacionVO> afectaciones;
	
	public Integer getIdEmpleado() {
		return idEmpleado;
	}
	
	public void setIdEmpleado(Integer idEmpleado) {
		this.idEmpleado = idEmpleado;
	}
	
	public Integer getIdPeriodicidad() {
		return idPeriodicidad;
	}
	
	public void setIdPeriodicidad(Integer idPeriodicidad) {
		this.idPeriodicidad = idPeriodicidad;
	}
	
	public Integer getEjercicio() {
		return ejercicio;
	}
	
	public void setEjercicio(Integer ejercicio) {
		this.ejercicio = ejercicio;
	}

	public ArrayList<AfectacionVO> getAfectaciones() {
		return afectaciones;
	}

	/**
	 * Keeps the caller's list object itself, so later changes made to that list show through the
	 * getter and toString.
	 */
	public void setAfectaciones(ArrayList<AfectacionVO> afectaciones) {
		this.afectaciones = afectaciones;
	}

	@Override
	public String toString() {
		return "CalculoAfectacionCapturaVO [idEmpleado=" + idEmpleado + ", idPeriodicidad=" + idPeriodicidad
				+ ", ejercicio=" + ejercicio + ", afectaciones=" + afectaciones + "]";
	}	
}
