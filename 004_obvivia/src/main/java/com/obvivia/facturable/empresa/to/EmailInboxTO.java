package com.obvivia.facturable.empresa.to;

import java.io.Serializable;

public class EmailInboxTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idInbox;
	private String email;
	private String clave;
	private boolean activo;
	private int idEmpresa;
	private int idSucursal;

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

	public int getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public int getIdSucursal() {
		return idSucursal;
	}

	public void setIdSucursal(int idSucursal) {
		this.idSucursal = idSucursal;
	}
}
