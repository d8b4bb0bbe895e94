package com.obvivia.facturable.admin.to;

import java.io.Serializable;

/**
 * idComprobante, idTipoComprobante and idTipoUsuario are Integer wrappers that stay null until
 * set. Unboxing them into int without a check throws NullPointerException.
 */
public class ComprobanteTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idComprobante;
	private Integer idTipoComprobante;
	private Integer idTipoUsuario;
	private String descripcion;
	private String clave;

	public Integer getIdComprobante() {
		return idComprobante;
	}

	public void setIdComprobante(Integer idComprobante) {
		this.idComprobante = idComprobante;
	}

	public Integer getIdTipoComprobante() {
		return idTipoComprobante;
	}

	public void setIdTipoComprobante(Integer idTipoComprobante) {
		this.idTipoComprobante = idTipoComprobante;
	}

	public Integer getIdTipoUsuario() {
		return idTipoUsuario;
	}

	public void setIdTipoUsuario(Integer idTipoUsuario) {
		this.idTipoUsuario = idTipoUsuario;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getClave() {
		return clave;
	}

	public void setClave(String clave) {
		this.clave = clave;
	}
}
