/*
 * Holds a serializable user and key pair for the entity named by pac and idPac, scoped to one
 * company through idEmpresa.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import java.io.Serializable;

public class ClavePacTO implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private Integer idClavePac;
	private String pac;
	private String usuario;
	/**
	 * Stored exactly as the string passed to the setter, with no transformation applied in this
	 * class.
	 */
	private String clave;
	private Integer idEmpresa;
	private Integer idPac;
	
	public Integer getIdClavePac() {
		return idClavePac;
	}
	public void setIdClavePac(Integer idClavePac) {
		this.idClavePac = idClavePac;
	}
	public String getPac() {
		return pac;
	}
	public void setPac(String pac) {
		this.pac = pac;
	}
	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	public String getClave() {
		return clave;
	}
	public void setClave(String clave) {
		this.clave = clave;
	}
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public Integer getIdPac() {
		return idPac;
	}
	public void setIdPac(Integer idPac) {
		this.idPac = idPac;
	}
	@Override
	public String toString() {
		return "ClavePacTO [idClavePac=" + idClavePac + ", pac=" + pac + ", usuario=" + usuario + ", clave=" + clave
				+ ", idEmpresa=" + idEmpresa + ", idPac=" + idPac + "]";
	}

}
