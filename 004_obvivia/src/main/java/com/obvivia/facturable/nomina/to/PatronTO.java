/*
 * Describes a patron record as a serializable bean. It holds company and branch ids, nombre, rfc,
 * registration numbers, IDSE-named strings, classification fields, regimen and zona ids, an active
 * flag and a list of CentroTrabajoTO entries. Unlike its sibling transfer objects, it starts with
 * defaults, so most getters return 0, "" or false rather than null before anything is set. Setters
 * store whatever they receive, and passing null replaces those defaults.
 */
package com.obvivia.facturable.nomina.to;

import java.io.Serializable;
import java.util.ArrayList;

public class PatronTO implements Serializable{

	private static final long serialVersionUID=-4323265638099863969L;

	/**
	 * Ids start at 0 rather than null, so a fresh object reports getIdPatron() as 0, and a null
	 * check will not detect an unset id.
	 */
	private Integer idPatron=0, idEmpresa=0, idSucursal=0;
		
	/**
	 * Every String here starts as "" except rfc, which starts null. So getRfc() can return null,
	 * while the other getters return null only after a setter passes null.
	 */
	private String nombre="", rfc, registroPatronal="", registroEstatal="", certificadoIDSE="", llaveIDSE="", usuarioIDSE="", 
			claveIDSE="", clase="", fraccion="", primaRiesgo="", subdelegacion="", actividad="";
	
	private Integer idRegimen=0, idZona=0;
	
	private Boolean activo=false;
	
	/**
	 * Starts null rather than empty, and getCentros returns the same list object, so adding to it
	 * changes this PatronTO.
	 */
	private ArrayList<CentroTrabajoTO> centros;

	
	public Integer getIdPatron() {
		return idPatron;
	}

	public void setIdPatron(Integer idPatron) {
		this.idPatron=idPatron;
	}

	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa=idEmpresa;
	}

	public Integer getIdSucursal() {
		return idSucursal;
	}

	public void setIdSucursal(Integer idSucursal) {
		this.idSucursal=idSucursal;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre=nombre;
	}

	public String getRegistroPatronal() {
		return registroPatronal;
	}

	public void setRegistroPatronal(String registroPatronal) {
		this.registroPatronal=registroPatronal;
	}

	public String getRegistroEstatal() {
		return registroEstatal;
	}

	public void setRegistroEstatal(String registroEstatal) {
		this.registroEstatal=registroEstatal;
	}

	public String getCertificadoIDSE() {
		return certificadoIDSE;
	}

	public void setCertificadoIDSE(String certificadoIDSE) {
		this.certificadoIDSE=certificadoIDSE;
	}

	public String getLlaveIDSE() {
		return llaveIDSE;
	}

	public void setLlaveIDSE(String llaveIDSE) {
		this.llaveIDSE=llaveIDSE;
	}

	public String getUsuarioIDSE() {
		return usuarioIDSE;
	}

	public void setUsuarioIDSE(String usuarioIDSE) {
		this.usuarioIDSE=usuarioIDSE;
	}

	public String getClaveIDSE() {
		return claveIDSE;
	}

	public void setClaveIDSE(String claveIDSE) {
		this.claveIDSE=claveIDSE;
	}

	public String getClase() {
		return clase;
	}

	public void setClase(String clase) {
		this.clase=clase;
	}

	public String getFraccion() {
		return fraccion;
	}

	public void setFraccion(String fraccion) {
		this.fraccion=fraccion;
	}

	public String getPrimaRiesgo() {
		return primaRiesgo;
	}

	public void setPrimaRiesgo(String primaRiesgo) {
		this.primaRiesgo=primaRiesgo;
	}

	public String getSubdelegacion() {
		return subdelegacion;
	}

	public void setSubdelegacion(String subdelegacion) {
		this.subdelegacion=subdelegacion;
	}

	public String getActividad() {
		return actividad;
	}

	public void setActividad(String actividad) {
		this.actividad=actividad;
	}

	public Boolean getActivo() {
		return activo;
	}

	public void setActivo(Boolean activo) {
		this.activo=activo;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc=rfc;
	}

	public ArrayList<CentroTrabajoTO> getCentros() {
		return centros;
	}

	public void setCentros(ArrayList<CentroTrabajoTO> centros) {
		this.centros=centros;
	}

	public Integer getIdRegimen() {
		return idRegimen;
	}

	public void setIdRegimen(Integer idRegimen) {
		this.idRegimen=idRegimen;
	}

	public Integer getIdZona() {
		return idZona;
	}

	public void setIdZona(Integer idZona) {
		this.idZona = idZona;
	}
	
}
