/*
 * Gathers the parameters for a payroll report: its title, author and selected columns, which
 * employee, which date range and which period, periodicity or fiscal year to cover, which grouping
 * to apply, whether to show the breakdown, and which concepts and other payments to include. The
 * class only stores these values. It sets no defaults beyond what Java gives, so unset Integer and
 * String fields and both lists are null, and all five boolean flags are false. Code that reads the
 * filter must treat null as "not given" for each criterion.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.reportes.nomina;

import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdConceptoNominaTO;
import com.obvivia.facturable.nomina.to.CfdOtroPagoTO;

import java.util.ArrayList;

public class FiltroReporteNomina {
	private String titulo;
	private String autor;
	/**
	 * The array is stored and returned by reference, so changing it after setColumnas also changes
	 * the filter's column list.
	 */
	private String[] columnas;
	private Integer idEmpleado;
	private String fechaInicial;
	private String fechaFinal;
	private Integer idPeriodo;
	private Integer idPeriodicidad;
	private Integer ejercicio;
	/**
	 * The five flags are primitive booleans, so a filter that was never configured asks for no
	 * grouping and no breakdown.
	 */
	private boolean agruparComprobante;
	private boolean agruparEmpleado;
	private boolean agruparPeriodo;
	private boolean agruparEjercicio;
	private boolean desglosar;
	/**
	 * tipoFecha and tipoUsuario are bare integer codes, and their allowed values are not checked
	 * here.
	 */
	private Integer tipoFecha;
	private Integer tipoUsuario;
	
	/**
	 * Unlike the result classes, these lists are not created up front and stay null until their
	 * setters are called.
	 */
	private ArrayList<CfdConceptoNominaTO> conceptos;
	private ArrayList<CfdOtroPagoTO> otrosPagos;
	
	public Integer getIdEmpleado() {
		return idEmpleado;
	}
	public void setIdEmpleado(Integer idEmpleado) {
		this.idEmpleado = idEmpleado;
	}
	public String getFechaInicial() {
		return fechaInicial;
	}
	public void setFechaInicial(String fechaInicial) {
		this.fechaInicial = fechaInicial;
	}
	public String getFechaFinal() {
		return fechaFinal;
	}
	public void setFechaFinal(String fechaFinal) {
		this.fechaFinal = fechaFinal;
	}
	public ArrayList<CfdConceptoNominaTO> getConceptos() {
		return conceptos;
	}
	public void setConceptos(ArrayList<CfdConceptoNominaTO> conceptos) {
		this.conceptos = conceptos;
	}
	public Integer getIdPeriodo() {
		return idPeriodo;
	}
	public void setIdPeriodo(Integer idPeriodo) {
		this.idPeriodo = idPeriodo;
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
	public String getTitulo() {
		return titulo;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	public String getAutor() {
		return autor;
	}
	public void setAutor(String autor) {
		this.autor = autor;
	}
	public String[] getColumnas() {
		return columnas;
	}
	public void setColumnas(String[] columnas) {
		this.columnas = columnas;
	}
	public boolean isAgruparEmpleado() {
		return agruparEmpleado;
	}
	public void setAgruparEmpleado(boolean agruparEmpleado) {
		this.agruparEmpleado = agruparEmpleado;
	}
	public boolean isAgruparPeriodo() {
		return agruparPeriodo;
	}
	public void setAgruparPeriodo(boolean agruparPeriodo) {
		this.agruparPeriodo = agruparPeriodo;
	}
	public boolean isAgruparEjercicio() {
		return agruparEjercicio;
	}
	public void setAgruparEjercicio(boolean agruparEjercicio) {
		this.agruparEjercicio = agruparEjercicio;
	}
	public boolean isAgruparComprobante() {
		return agruparComprobante;
	}
	public void setAgruparComprobante(boolean agruparComprobante) {
		this.agruparComprobante = agruparComprobante;
	}
	public boolean isDesglosar() {
		return desglosar;
	}
	public void setDesglosar(boolean desglosar) {
		this.desglosar = desglosar;
	}
	public Integer getTipoFecha() {
		return tipoFecha;
	}
	public void setTipoFecha(Integer tipoFecha) {
		this.tipoFecha = tipoFecha;
	}
	public ArrayList<CfdOtroPagoTO> getOtrosPagos() {
		return otrosPagos;
	}
	public void setOtrosPagos(ArrayList<CfdOtroPagoTO> otrosPagos) {
		this.otrosPagos = otrosPagos;
	}
	public Integer getTipoUsuario() {
		return tipoUsuario;
	}
	public void setTipoUsuario(Integer tipoUsuario) {
		this.tipoUsuario = tipoUsuario;
	}
}
