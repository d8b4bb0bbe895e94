/*
 * Serializable request bean that carries company and document ids, two integer type codes and a
 * free-form string. Every member is a plain getter or setter with no checks, so any field may be
 * null.
 */
package com.obvivia.facturable.io;

import java.io.Serializable;

public class RequestGeneraAuditoriaPoliza implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer idEmpresa;
	private Integer idCfd;
	/**
	 * Both type fields are raw Integer codes here, while RequestGeneraPoliza keeps fields with the
	 * same names as TipoCFD and TipoOrigenDocumento enums.
	 */
	private Integer tipoFiltroImportacion;
	private Integer tipoUsuarioValidador;
	private String objeto;
	
	
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public Integer getIdCfd() {
		return idCfd;
	}
	public void setIdCfd(Integer idCfd) {
		this.idCfd = idCfd;
	}
	
	public Integer getTipoFiltroImportacion() {
		return tipoFiltroImportacion;
	}
	public void setTipoFiltroImportacion(Integer tipoFiltroImportacion) {
		this.tipoFiltroImportacion = tipoFiltroImportacion;
	}
	
	/**
	 * @return the objeto
	 */
	public String getObjeto() {
		return objeto;
	}
	/**
	 * @param objeto the objeto to set
	 */
	public void setObjeto(String objeto) {
		this.objeto = objeto;
	}
	/**
	 * @return the tipoUsuarioValidador
	 */
	public Integer getTipoUsuarioValidador() {
		return tipoUsuarioValidador;
	}
	/**
	 * @param tipoUsuarioValidador the tipoUsuarioValidador to set
	 */
	public void setTipoUsuarioValidador(Integer tipoUsuarioValidador) {
		this.tipoUsuarioValidador = tipoUsuarioValidador;
	}
	@Override
	public String toString() {
		// The printed label reads RequestGeneraPoliza, so in logs only the listed fields tell the
		// two request types apart.
		return "RequestGeneraPoliza [idEmpresa=" + idEmpresa + ", idCfd="
				+ idCfd + ", tipoFiltroImportacion="
				+ tipoFiltroImportacion + ", tipoUsuarioValidador="
				+ tipoUsuarioValidador + ", objeto=" + objeto+ "]";
	}
}
