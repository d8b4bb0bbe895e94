package com.obvivia.facturable.empresa.to;

import java.io.Serializable;

public class EstadoTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idEstado;
	private Integer idPais;
	private String estado;
	private String codigo;
	/**
	 * activo is a primitive, so a new state reads false until setActivo is called.
	 */
	private boolean activo;

	/**
	 * Only idEstado gets a default value, 0 (no state), as in PaisTO and MunicipioTO.
	 */
	public EstadoTO() {
		this.idEstado = 0;
	}

	/**
	 * These accessors keep a lowercase letter after "get"; bean introspection still reads the
	 * properties as idEstado, idPais and estado.
	 */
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

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}
}
