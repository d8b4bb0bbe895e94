package com.obvivia.facturable.admin.to;

import java.io.Serializable;

/**
 * idUsuarioEmpresa is a primitive int that reads 0 until set. idEmpresa and idUsuario may be null.
 */
public class UsuarioEmpresaTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int idUsuarioEmpresa;
	private Integer idEmpresa;
	private Integer idUsuario;

	public int getIdUsuarioEmpresa() {
		return idUsuarioEmpresa;
	}

	public void setIdUsuarioEmpresa(int idUsuarioEmpresa) {
		this.idUsuarioEmpresa = idUsuarioEmpresa;
	}

	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public Integer getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(Integer idUsuario) {
		this.idUsuario = idUsuario;
	}
}
