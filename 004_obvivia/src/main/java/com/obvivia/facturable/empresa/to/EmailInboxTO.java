package com.obvivia.facturable.empresa.to;

import java.io.Serializable;

/**
 * activo is a primitive and reads false until set. idInbox, idEmpresa and idSucursal are Integer
 * and read null until set.
 */
public class EmailInboxTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idInbox;
	private String email;
	private String clave;
	private boolean activo;
	private Integer idEmpresa;
	private Integer idSucursal;

	public Integer getIdInbox() {
		return idInbox;
	}

	public void setIdInbox(Integer idInbox) {
		this.idInbox = idInbox;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getClave() {
		return clave;
	}

	public void setClave(String clave) {
		this.clave = clave;
	}

	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public Integer getIdSucursal() {
		return idSucursal;
	}

	public void setIdSucursal(Integer idSucursal) {
		this.idSucursal = idSucursal;
	}
}
