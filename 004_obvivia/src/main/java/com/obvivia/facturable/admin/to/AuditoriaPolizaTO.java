package com.obvivia.facturable.admin.to;

import java.io.Serializable;

/**
 * Every field is an Integer or a String and stays null until set, so unboxing any getter without a
 * check throws NullPointerException.
 */
public class AuditoriaPolizaTO implements Serializable {

	/**
	 * Pinned at 1, so adding fields keeps older serialized copies readable, with the new fields
	 * arriving null.
	 */
	private static final long serialVersionUID = 1L;

	private Integer idCliente;
	private Integer idEmpresa;
	private Integer idCfd;
	private Integer tipoFiltroImportacion;
	private Integer tipoUsuarioValidador;
	private String serializados;

	public Integer getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}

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

	public Integer getTipoUsuarioValidador() {
		return tipoUsuarioValidador;
	}

	public void setTipoUsuarioValidador(Integer tipoUsuarioValidador) {
		this.tipoUsuarioValidador = tipoUsuarioValidador;
	}

	public String getSerializados() {
		return serializados;
	}

	public void setSerializados(String serializados) {
		this.serializados = serializados;
	}
}
