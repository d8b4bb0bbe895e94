package com.obvivia.facturable.admin.to;

import java.io.Serializable;

/**
 * The address is split into String parts (calle, numExterior, numInterior, colonia, codigoPostal,
 * localidad). Municipio, estado and pais are referenced by Integer id and may be null.
 */
public class DistribuidorTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String razonSocial;
	private String email;
	/**
	 * This id is a primitive, so it reads 0 when unset, unlike the nullable location ids below.
	 */
	private int idDistribuidor;
	private String rfc;
	private String calle;
	/**
	 * Street numbers are Strings, so values that mix digits and letters fit. numInterior may be
	 * null or empty.
	 */
	private String numExterior;
	private String numInterior;
	private String codigoPostal;
	private String colonia;
	private String localidad;
	private String referencia;
	/**
	 * Phone numbers are Strings, so leading zeros and separators are kept as given.
	 */
	private String telefono1;
	private String telefono2;
	private Integer idMunicipio;
	private Integer idEstado;
	private Integer idPais;

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getIdDistribuidor() {
		return idDistribuidor;
	}

	public void setIdDistribuidor(int idDistribuidor) {
		this.idDistribuidor = idDistribuidor;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getCalle() {
		return calle;
	}

	public void setCalle(String calle) {
		this.calle = calle;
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

	public String getLocalidad() {
		return localidad;
	}

	public void setLocalidad(String localidad) {
		this.localidad = localidad;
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

	public Integer getIdMunicipio() {
		return idMunicipio;
	}

	public void setIdMunicipio(Integer idMunicipio) {
		this.idMunicipio = idMunicipio;
	}

	public Integer getIdEstado() {
		return idEstado;
	}

	public void setIdEstado(Integer idEstado) {
		this.idEstado = idEstado;
	}

	public Integer getIdPais() {
		return idPais;
	}

	public void setIdPais(Integer idPais) {
		this.idPais = idPais;
	}
}
