/*
 * Serializable state entry holding its own id, its country id and a name. All three fields are
 * nullable and are reached through getidEstado, getidPais and getestado.
 */
package com.obvivia.facturable.admin.to;

import java.io.Serializable;

public class EstadoAdminTO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private Integer idEstado;
	private Integer idPais;
	private String estado;
	
	public Integer getidEstado() {
		return idEstado;
	}
	public void setidEstado(Integer idEstado) {
		this.idEstado = idEstado;
	}
	public Integer getidPais() {
		return idPais;
	}
	public void setidPais(Integer idPais) {
		this.idPais = idPais;
	}
	public String getestado() {
		return estado;
	}
	public void setestado(String estado) {
		this.estado = estado;
	}

}
