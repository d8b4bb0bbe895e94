package com.obvivia.facturable.nomina.to;

/**
 * idCentroTrabajo and idPatron are Integer and stay null until set. idEstado, idMunicipio, idPais
 * and idEmpresa are int and read 0 instead, and activo starts false.
 */
public class CentroTrabajoTO {

	private boolean activo;
	private String calle;
	private String codigoPostal;
	private String colonia;
	private String email;
	private Integer idCentroTrabajo;
	/**
	 * These are primitive, so an absent state, municipality or country reads as 0 and a missing
	 * place is recognised by 0. Passing a null Integer to these setters throws
	 * NullPointerException on unboxing.
	 */
	private int idEstado;
	private int idMunicipio;
	private int idPais;
	private Integer idPatron;
	private String localidad;
	private String nombre;
	private String numExterior;
	private String numInterior;
	private String referencia;
	/**
	 * Both phones and the email are free text. This class checks no format and stores them as
	 * given.
	 */
	private String telefono1;
	private String telefono2;
	private int idEmpresa;

	public boolean getActivo() {
		return activo;
	}
	public void setActivo(boolean activo) {
		this.activo = activo;
	}
	public String getCalle() {
		return calle;
	}
	public void setCalle(String calle) {
		this.calle = calle;
	}
	public String getCodigoPostal() {
		return codigoPostal;
	}
	public void setCodigoPostal(String codigoPostal) {
		this.codigoPostal = codigoPostal;
	}
	public String getColonia() {
		return colonia;
	}
	public void setColonia(String colonia) {
		this.colonia = colonia;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public Integer getIdCentroTrabajo() {
		return idCentroTrabajo;
	}
	public void setIdCentroTrabajo(Integer idCentroTrabajo) {
		this.idCentroTrabajo = idCentroTrabajo;
	}
	public int getIdEstado() {
		return idEstado;
	}
	public void setIdEstado(int idEstado) {
		this.idEstado = idEstado;
	}
	public int getIdMunicipio() {
		return idMunicipio;
	}
	public void setIdMunicipio(int idMunicipio) {
		this.idMunicipio = idMunicipio;
	}
	public int getIdPais() {
		return idPais;
	}
	public void setIdPais(int idPais) {
		this.idPais = idPais;
	}
	public Integer getIdPatron() {
		return idPatron;
	}
	public void setIdPatron(Integer idPatron) {
		this.idPatron = idPatron;
	}
	public String getLocalidad() {
		return localidad;
	}
	public void setLocalidad(String localidad) {
		this.localidad = localidad;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getNumExterior() {
		return numExterior;
	}
	public void setNumExterior(String numExterior) {
		this.numExterior = numExterior;
	}
	public String getNumInterior() {
		return numInterior;
	}
	public void setNumInterior(String numInterior) {
		this.numInterior = numInterior;
	}
	public String getReferencia() {
		return referencia;
	}
	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}
	public String getTelefono1() {
		return telefono1;
	}
	public void setTelefono1(String telefono1) {
		this.telefono1 = telefono1;
	}
	public String getTelefono2() {
		return telefono2;
	}
	public void setTelefono2(String telefono2) {
		this.telefono2 = telefono2;
	}
	public int getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
}
