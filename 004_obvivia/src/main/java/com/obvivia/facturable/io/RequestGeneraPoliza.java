/*
 * Serializable request bean with ids for company, record, document, multiple payroll and user,
 * plus a string payload. Its two type fields are typed enums rather than int codes. Every member
 * is a plain accessor with no validation, so any field may be left null.
 */
package com.obvivia.facturable.io;

import java.io.Serializable;

public class RequestGeneraPoliza implements Serializable{

	private static final long serialVersionUID = 1L;
	private Integer idEmpresa;
	private Integer idRegistro;
	private Integer idCfd;
	private Integer idNominaMultiple;
	/**
	 * An int code becomes a TipoCFD through TipoCFD.getEnum, which maps every unknown code to
	 * CLIENTE.
	 */
	private TipoCFD tipoFiltroImportacion;
	/**
	 * TipoOrigenDocumento.getEnum also falls back to CLIENTE for any code outside 1 to 5, so a bad
	 * code arrives here as CLIENTE instead of failing.
	 */
	private TipoOrigenDocumento tipoUsuarioValidador;
	private Integer idUsuario;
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
	
	public Integer getIdNominaMultiple() {
		return idNominaMultiple;
	}
	public void setIdNominaMultiple(Integer idNominaMultiple) {
		this.idNominaMultiple = idNominaMultiple;
	}
	public TipoCFD getTipoFiltroImportacion() {
		return tipoFiltroImportacion;
	}
	public void setTipoFiltroImportacion(TipoCFD tipoFiltroImportacion) {
		this.tipoFiltroImportacion = tipoFiltroImportacion;
	}
	/**
	 * @return the tipoUsuarioValidador
	 */
	public TipoOrigenDocumento getTipoUsuarioValidador() {
		return tipoUsuarioValidador;
	}
	/**
	 * @param tipoUsuarioValidador the tipoUsuarioValidador to set
	 */
	public void setTipoUsuarioValidador(TipoOrigenDocumento tipoUsuarioValidador) {
		this.tipoUsuarioValidador = tipoUsuarioValidador;
	}
	
	/**
	 * @return the idRegistro
	 */
	public Integer getIdRegistro() {
		return idRegistro;
	}
	/**
	 * @param idRegistro the idRegistro to set
	 */
	public void setIdRegistro(Integer idRegistro) {
		this.idRegistro = idRegistro;
	}
	/**
	 * @return the idUsuario
	 */
	public Integer getIdUsuario() {
		return idUsuario;
	}
	/**
	 * @param idUsuario the idUsuario to set
	 */
	public void setIdUsuario(Integer idUsuario) {
		this.idUsuario = idUsuario;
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
	@Override
	public String toString() {
		// Enum fields print by their constant name, for example PROVEEDOR, and not by their
		// numeric code.
		return "RequestGeneraPoliza [idEmpresa=" + idEmpresa + ", idRegistro=" + idRegistro + ", idCfd=" + idCfd
				+ ", idNominaMultiple=" + idNominaMultiple + ", tipoFiltroImportacion=" + tipoFiltroImportacion
				+ ", tipoUsuarioValidador=" + tipoUsuarioValidador + ", idUsuario=" + idUsuario + ", objeto= "+objeto+"]";
	}
	
}
