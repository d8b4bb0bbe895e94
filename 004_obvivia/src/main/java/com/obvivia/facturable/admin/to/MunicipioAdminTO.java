/*
 * Serializable bean for one municipio with its own id and the ids of its estado and pais. Nothing
 * here checks that these ids belong together.
 */
package com.obvivia.facturable.admin.to;

import java.io.Serializable;

public class MunicipioAdminTO implements Serializable {

	/**
	 * A fixed serial version lets serialized instances still load after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private Integer idMunicipio;
	private Integer idEstado;
	private Integer idPais;
	private String municipio;

	public Integer getidMunicipio() {
		return idMunicipio;
	}

	public void setidMunicipio(Integer idMunicipio) {
		this.idMunicipio = idMunicipio;
	}

	public Integer getidEstado(){
		return idEstado;
	}

	public void setidEstado(Integer idEstado){
		this.idEstado=idEstado;
	}

	public Integer getidPais() {
		return idPais;
	}

	public void setidPais(Integer idPais) {
		this.idPais = idPais;
	}

	public String getmunicipio() {
		return municipio;
	}

	public void setmunicipio(String municipio) {
		this.municipio = municipio;
	}
}
