package com.obvivia.facturable.empresa.to;

import java.io.Serializable;

/**
 * Serializable bean. idBanco and idBancaElectronica are Integer and stay null until set, so
 * unboxing an unset one throws NullPointerException.
 */
public class BancoTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nombre;
	private Integer idBanco;
	private String clave;
	private String descripcion;
	private String rfc;
	private String razonSocial;
	private Integer idBancaElectronica;
	private String busqueda;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public Integer getIdBanco() {
		return idBanco;
	}

	public void setIdBanco(Integer idBanco) {
		this.idBanco = idBanco;
	}

	public String getClave() {
		return clave;
	}

	public void setClave(String clave) {
		this.clave = clave;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public Integer getIdBancaElectronica() {
		return idBancaElectronica;
	}

	public void setIdBancaElectronica(Integer idBancaElectronica) {
		this.idBancaElectronica = idBancaElectronica;
	}

	public String getBusqueda() {
		return busqueda;
	}

	public void setBusqueda(String busqueda) {
		this.busqueda = busqueda;
	}
}
