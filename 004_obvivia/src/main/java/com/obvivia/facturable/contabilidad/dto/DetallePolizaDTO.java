/*
 * Abstract holder for one poliza: ids, number, ejercicio, date, description, cargo and abono
 * amounts, type, processed flag and its list of movements. Plain getters and setters with no
 * checks, so every field is null until set.
 */
package com.obvivia.facturable.contabilidad.dto;

import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;

import java.math.BigDecimal;
import java.util.ArrayList;

public abstract class DetallePolizaDTO {

	private Integer idPoliza;
	private String numero;
	private Integer idEjercicio;
	/**
	 * The date is spread over three separate Integers, anio, mes and dia, with no check that
	 * together they form a real date.
	 */
	private Integer anio;
	private Integer mes;
	private Integer dia;
	private String descripcion;
	/**
	 * BigDecimal keeps amounts at their exact decimal scale, with no binary rounding.
	 */
	private BigDecimal cargo;
	private BigDecimal abono;
	private String observaciones;
	/**
	 * The type is kept both as this id and as the tipoPoliza text; each is set separately.
	 */
	private Integer idTipoPoliza;
	private Integer idEmpresa;
	private Boolean procesado;
	private String tipoPoliza;
	/**
	 * An Integer alongside the String numero; each has its own setter and neither is derived from
	 * the other.
	 */
	private Integer numeroPoliza;
	/**
	 * Declared as ArrayList. The getter returns the stored list and the setter keeps the reference
	 * passed in, so changes made through either side appear in both.
	 */
	private ArrayList<MovimientoPolizaTO> movimientos;
	
	
	public Integer getIdPoliza() {
		return idPoliza;
	}
	public void setIdPoliza(Integer idPoliza) {
		this.idPoliza = idPoliza;
	}
	public String getNumero() {
		return numero;
	}
	public void setNumero(String numero) {
		this.numero = numero;
	}
	public Integer getIdEjercicio() {
		return idEjercicio;
	}
	public void setIdEjercicio(Integer idEjercicio) {
		this.idEjercicio = idEjercicio;
	}
	public Integer getMes() {
		return mes;
	}
	public void setMes(Integer mes) {
		this.mes = mes;
	}
	public Integer getDia() {
		return dia;
	}
	public void setDia(Integer dia) {
		this.dia = dia;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public BigDecimal getCargo() {
		return cargo;
	}
	public void setCargo(BigDecimal cargo) {
		this.cargo = cargo;
	}
	public BigDecimal getAbono() {
		return abono;
	}
	public void setAbono(BigDecimal abono) {
		this.abono = abono;
	}
	public String getObservaciones() {
		return observaciones;
	}
	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}
	public Integer getIdTipoPoliza() {
		return idTipoPoliza;
	}
	public void setIdTipoPoliza(Integer idTipoPoliza) {
		this.idTipoPoliza = idTipoPoliza;
	}
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public ArrayList<MovimientoPolizaTO> getMovimientos() {
		return movimientos;
	}
	public void setMovimientos(ArrayList<MovimientoPolizaTO> movimientos) {
		this.movimientos = movimientos;
	}
	public Integer getAnio() {
		return anio;
	}
	public void setAnio(Integer anio) {
		this.anio = anio;
	}
	public Boolean getProcesado() {
		return procesado;
	}
	public void setProcesado(Boolean procesado) {
		this.procesado = procesado;
	}
	public String getTipoPoliza() {
		return tipoPoliza;
	}
	public void setTipoPoliza(String tipoPoliza) {
		this.tipoPoliza = tipoPoliza;
	}
	public Integer getNumeroPoliza() {
		return numeroPoliza;
	}
	public void setNumeroPoliza(Integer numeroPoliza) {
		this.numeroPoliza = numeroPoliza;
	}
	
	
	
}
