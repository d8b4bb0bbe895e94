package com.obvivia.facturable.admin.to;

import java.io.Serializable;

public class UsuarioEmpresaTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int idUsuarioEmpresa;
	private int idEmpresa;
	private int idUsuario;

	public int getIdUsuarioEmpresa() {
		return idUsuarioEmpresa;
	}

	public void setIdUsuarioEmpresa(int idUsuarioEmpresa) {
		this.idUsuarioEmpresa = idUsuarioEmpresa;
	}

	public int getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public int getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(int idUsuario) {
		this.idUsuario = idUsuario;
	}
}
