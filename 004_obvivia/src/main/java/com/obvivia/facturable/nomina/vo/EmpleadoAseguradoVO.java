/*
 * Serializable holder that bundles one EmpleadoTO and one AseguradoTO with a set of String fields,
 * the PercepcionTO, DeduccionTO and OtroPagoTO lists, the EmpleadoConceptoVO and
 * EmpleadoSubcontratanteTO lists, and seven Boolean incluye flags. It has no logic of its own:
 * apart from toString, every member is a plain getter and setter pair, so callers fill it and read
 * it field by field in any order. Some fields start with fresh objects and others start null, so
 * what a caller can assume about a getter's result depends on which group the field is in and
 * whether its setter has run.
 */
package com.obvivia.facturable.nomina.vo;

import com.obvivia.facturable.nomina.to.AseguradoTO;
import com.obvivia.facturable.nomina.to.DeduccionTO;
import com.obvivia.facturable.nomina.to.EmpleadoSubcontratanteTO;
import com.obvivia.facturable.nomina.to.EmpleadoTO;
import com.obvivia.facturable.nomina.to.OtroPagoTO;
import com.obvivia.facturable.nomina.to.PercepcionTO;
import com.obvivia.facturable.nomina.vo.front.EmpleadoConceptoVO;

import java.io.Serializable;
import java.util.ArrayList;

public class EmpleadoAseguradoVO implements Serializable{

	/**
	 * Fixed stream identifier; changing it makes instances serialized under the old value fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -3222826551535074673L;
	
	/**
	 * Both nested TOs are created with the instance, so getEmpleado and getAsegurado return a
	 * non-null object until a setter replaces it, and callers can fill the fields of the returned
	 * object in place.
	 */
	private EmpleadoTO 				 empleado					= new EmpleadoTO();
	private AseguradoTO 			 asegurado					= new AseguradoTO();
	
	/**
	 * All String fields below start null and get a value only through their setters.
	 */
	private String 					 pais;
	private String 					 estado;
	private String 			 		 municipio;
	private String					 departamento;
	private String 					 tipoJornada;
	private String 					 riesgoPuesto;
	private String 					 tipoContrato;
	private String 					 regimen;
	private String 					 periodicidad;
	private String 					 clabe;
	private String 					 cuenta;
	
	/**
	 * These three lists start empty rather than null, so a caller can add lines through the getter
	 * without first calling the setter.
	 */
	private ArrayList<PercepcionTO>  percepciones 				= new ArrayList<PercepcionTO>();
	private ArrayList<DeduccionTO>   deducciones 				= new ArrayList<DeduccionTO>();
	private ArrayList<OtroPagoTO> 	 otrosPagos 				= new ArrayList<OtroPagoTO>();

	/**
	 * Unlike the lists above, conceptos and subcontrataciones start null, so getConceptos and
	 * getSubcontrataciones return null until their setters run.
	 */
	private ArrayList<EmpleadoConceptoVO> 			  conceptos;
	private ArrayList<EmpleadoSubcontratanteTO>       subcontrataciones;
	
	/**
	 * Boolean wrappers, not primitives: each flag is null until set, so unboxing one in an if or a
	 * boolean expression before its setter runs throws NullPointerException; Boolean.TRUE.equals
	 * treats null as false.
	 */
	private Boolean incluyeJubilacionPensionRetiro;
	private Boolean incluyeSeparacionIndemnizacion;
	private Boolean incluyeAccionesOTitulos;
	private Boolean incluyeHorasExtra;
	private Boolean incluyeIncapacidades;
	private Boolean incluyeSubsidioAlEmpleo;
	private Boolean incluyeCompensacionSaldoAFavor;
	
	public EmpleadoTO getEmpleado() {
		return empleado;
	}
	public void setEmpleado(EmpleadoTO empleado) {
		this.empleado = empleado;
	}
	public AseguradoTO getAsegurado() {
		return asegurado;
	}
	public void setAsegurado(AseguradoTO asegurado) {
		this.asegurado = asegurado;
	}
	/**
	 * Returns the held list itself, not a copy, so adding or removing lines through it changes
	 * this object's state directly.
	 */
	public ArrayList<PercepcionTO> getPercepciones() {
		return percepciones;
	}
	/**
	 * Replaces the reference outright; passing null makes later getPercepciones calls return null
	 * instead of an empty list.
	 */
	public void setPercepciones(ArrayList<PercepcionTO> percepciones) {
		this.percepciones = percepciones;
	}
	public ArrayList<DeduccionTO> getDeducciones() {
		return deducciones;
	}
	public void setDeducciones(ArrayList<DeduccionTO> deducciones) {
		this.deducciones = deducciones;
	}
	public ArrayList<OtroPagoTO> getOtrosPagos() {
		return otrosPagos;
	}
	public void setOtrosPagos(ArrayList<OtroPagoTO> otrosPagos) {
		this.otrosPagos = otrosPagos;
	}	
	public String getPais() {
		return pais;
	}
	public void setPais(String pais) {
		this.pais = pais;
	}
	public String getEstado() {
		return estado;
	}
	public void setEstado(String estado) {
		this.estado = estado;
	}
	public String getMunicipio() {
		return municipio;
	}
	public void setMunicipio(String municipio) {
		this.municipio = municipio;
	}
	public String getDepartamento() {
		return departamento;
	}
	public void setDepartamento(String departamento) {
		this.departamento = departamento;
	}
	public String getTipoJornada() {
		return tipoJornada;
	}
	public void setTipoJornada(String tipoJornada) {
		this.tipoJornada = tipoJornada;
	}
	public String getRiesgoPuesto() {
		return riesgoPuesto;
	}
	public void setRiesgoPuesto(String riesgoPuesto) {
		this.riesgoPuesto = riesgoPuesto;
	}
	public String getTipoContrato() {
		return tipoContrato;
	}
	public void setTipoContrato(String tipoContrato) {
		this.tipoContrato = tipoContrato;
	}
	public String getRegimen() {
		return regimen;
	}
	public void setRegimen(String regimen) {
		this.regimen = regimen;
	}
	public String getPeriodicidad() {
		return periodicidad;
	}
	public void setPeriodicidad(String periodicidad) {
		this.periodicidad = periodicidad;
	}
	public String getClabe() {
		return clabe;
	}
	public void setClabe(String clabe) {
		this.clabe = clabe;
	}
	public String getCuenta() {
		return cuenta;
	}
	public void setCuenta(String cuenta) {
		this.cuenta = cuenta;
	}
	public ArrayList<EmpleadoConceptoVO> getConceptos() {
		return conceptos;
	}
	public void setConceptos(ArrayList<EmpleadoConceptoVO> conceptos) {
		this.conceptos = conceptos;
	}
	public ArrayList<EmpleadoSubcontratanteTO> getSubcontrataciones() {
		return subcontrataciones;
	}
	public void setSubcontrataciones(
			ArrayList<EmpleadoSubcontratanteTO> subcontrataciones) {
		this.subcontrataciones = subcontrataciones;
	}
	/**
	 * Can return null; see the note on the flag fields.
	 */
	public Boolean getIncluyeJubilacionPensionRetiro() {
		return incluyeJubilacionPensionRetiro;
	}
	public void setIncluyeJubilacionPensionRetiro(
			Boolean incluyeJubilacionPensionRetiro) {
		this.incluyeJubilacionPensionRetiro = incluyeJubilacionPensionRetiro;
	}
	public Boolean getIncluyeSeparacionIndemnizacion() {
		return incluyeSeparacionIndemnizacion;
	}
	public void setIncluyeSeparacionIndemnizacion(
			Boolean incluyeSeparacionIndemnizacion) {
		this.incluyeSeparacionIndemnizacion = incluyeSeparacionIndemnizacion;
	}
	public Boolean getIncluyeAccionesOTitulos() {
		return incluyeAccionesOTitulos;
	}
	public void setIncluyeAccionesOTitulos(Boolean incluyeAccionesOTitulos) {
		this.incluyeAccionesOTitulos = incluyeAccionesOTitulos;
	}
	public Boolean getIncluyeHorasExtra() {
		return incluyeHorasExtra;
	}
	public void setIncluyeHorasExtra(Boolean incluyeHorasExtra) {
		this.incluyeHorasExtra = incluyeHorasExtra;
	}
	public Boolean getIncluyeIncapacidades() {
		return incluyeIncapacidades;
	}
	public void setIncluyeIncapacidades(Boolean incluyeIncapacidades) {
		this.incluyeIncapacidades = incluyeIncapacidades;
	}
	public Boolean getIncluyeSubsidioAlEmpleo() {
		return incluyeSubsidioAlEmpleo;
	}
	public void setIncluyeSubsidioAlEmpleo(Boolean incluyeSubsidioAlEmpleo) {
		this.incluyeSubsidioAlEmpleo = incluyeSubsidioAlEmpleo;
	}
	public Boolean getIncluyeCompensacionSaldoAFavor() {
		return incluyeCompensacionSaldoAFavor;
	}
	public void setIncluyeCompensacionSaldoAFavor(
			Boolean incluyeCompensacionSaldoAFavor) {
		this.incluyeCompensacionSaldoAFavor = incluyeCompensacionSaldoAFavor;
	}
	
	/**
	 * Builds the text from every field, calling toString on the nested TOs and lists, so the
	 * output depends on how those types print; fields still null appear as the word null.
	 */
	@Override
	public String toString() {
		return "EmpleadoAseguradoVO [empleado=" + empleado + ", asegurado="
				+ asegurado + ", pais=" + pais + ", estado=" + estado
				+ ", municipio=" + municipio + ", departamento=" + departamento
				+ ", tipoJornada=" + tipoJornada + ", riesgoPuesto="
				+ riesgoPuesto + ", tipoContrato=" + tipoContrato
				+ ", regimen=" + regimen + ", periodicidad=" + periodicidad
				+ ", clabe=" + clabe + ", cuenta=" + cuenta + ", percepciones="
				+ percepciones + ", deducciones=" + deducciones
				+ ", otrosPagos=" + otrosPagos + ", conceptos=" + conceptos
				+ ", subcontrataciones=" + subcontrataciones
				+ ", incluyeJubilacionPensionRetiro="
				+ incluyeJubilacionPensionRetiro
				+ ", incluyeSeparacionIndemnizacion="
				+ incluyeSeparacionIndemnizacion + ", incluyeAccionesOTitulos="
				+ incluyeAccionesOTitulos + ", incluyeHorasExtra="
				+ incluyeHorasExtra + ", incluyeIncapacidades="
				+ incluyeIncapacidades + ", incluyeSubsidioAlEmpleo="
				+ incluyeSubsidioAlEmpleo
				+ ", incluyeCompensacionSaldoAFavor="
				+ incluyeCompensacionSaldoAFavor + "]";
	}
}
