/*
 * Gathers the inputs for computing one employee's afectaciones in a single object: employee id,
 * periodicity, ejercicio, zone and its minimum salary, asegurado data, relationship start date,
 * the list of AfectacionDTO entries, and extra information keyed by TipoInfoExtra. Every setter
 * stores the given reference directly, so later changes to a passed list, map or TO are visible
 * through the getters.
 */
package com.obvivia.facturable.nomina.dto;

import com.obvivia.facturable.nomina.enums.Periodicidad;
import com.obvivia.facturable.nomina.enums.TipoInfoExtra;
import com.obvivia.facturable.nomina.to.AseguradoTO;
import com.obvivia.facturable.nomina.to.ZonaTO;
import com.obvivia.facturable.nomina.vo.front.InfoExtraAfectacionVO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

public class CalculoAfectacionEmpleadoDTO {

	private Integer idEmpleado;
	private Periodicidad periodicidad;
	private Integer ejercicio;
	private ZonaTO zona;
	private AseguradoTO asegurado;
	private LocalDate fechaInicioRelacion;
	private BigDecimal salarioMinimoZona;
	/**
	 * Each AfectacionDTO carries its own extras map of plain Objects, which is separate from the
	 * typed employee-level extras below.
	 */
	private List<AfectacionDTO> afectaciones;
	/**
	 * Holds one InfoExtraAfectacionVO per TipoInfoExtra key; putting the same key twice keeps only
	 * the last value, as with any Map.
	 */
	private Map<TipoInfoExtra, InfoExtraAfectacionVO> extras;
	
	public Integer getIdEmpleado() {
		return idEmpleado;
	}
	public void setIdEmpleado(Integer idEmpleado) {
		this.idEmpleado = idEmpleado;
	}
	public Periodicidad getPeriodicidad() {
		return periodicidad;
	}
	public void setPeriodicidad(Periodicidad periodicidad) {
		this.periodicidad = periodicidad;
	}
	public Integer getEjercicio() {
		return ejercicio;
	}
	public void setEjercicio(Integer ejercicio) {
		this.ejercicio = ejercicio;
	}
	public ZonaTO getZona() {
		return zona;
	}
	public void setZona(ZonaTO zona) {
		this.zona = zona;
	}
	public AseguradoTO getAsegurado() {
		return asegurado;
	}
	public void setAsegurado(AseguradoTO asegurado) {
		this.asegurado = asegurado;
	}
	public LocalDate getFechaInicioRelacion() {
		return fechaInicioRelacion;
	}
	public void setFechaInicioRelacion(LocalDate fechaInicioRelacion) {
		this.fechaInicioRelacion = fechaInicioRelacion;
	}
	public BigDecimal getSalarioMinimoZona() {
		return salarioMinimoZona;
	}
	public void setSalarioMinimoZona(BigDecimal salarioMinimoZona) {
		this.salarioMinimoZona = salarioMinimoZona;
	}
	public List<AfectacionDTO> getAfectaciones() {
		return afectaciones;
	}
	public void setAfectaciones(List<AfectacionDTO> afectaciones) {
		this.afectaciones = afectaciones;
	}
	public Map<TipoInfoExtra, InfoExtraAfectacionVO> getExtras() {
		return extras;
	}
	public void setExtras(Map<TipoInfoExtra, InfoExtraAfectacionVO> extras) {
		this.extras = extras;
	}
	/**
	 * Concatenates every field, so the nested zone, asegurado, list and map print through their
	 * own toString, and null fields print as "null".
	 */
	@Override
	public String toString() {
		return "CalculoAfectacionEmpleadoDTO [idEmpleado=" + idEmpleado + ", periodicidad=" + periodicidad + ", ejercicio=" + ejercicio + ", zona=" + zona
				+ ", asegurado=" + asegurado + ", fechaInicioRelacion=" + fechaInicioRelacion + ", salarioMinimoZona=" + salarioMinimoZona + ", afectaciones="
				+ afectaciones + ", extras=" + extras + "]";
	}
}
