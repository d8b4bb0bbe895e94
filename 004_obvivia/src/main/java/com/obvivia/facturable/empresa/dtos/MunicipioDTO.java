package com.obvivia.facturable.empresa.dtos;

import java.io.Serializable;

/**
 * Nests an EstadoDTO, which nests a PaisDTO. Serializing a municipality writes the whole chain.
 */
public class MunicipioDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String municipio;
	private EstadoDTO estado;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getMunicipio() {
		return municipio;
	}

	public void setMunicipio(String municipio) {
		this.municipio = municipio;
	}

	public EstadoDTO getEstado() {
		return estado;
	}

	public void setEstado(EstadoDTO estado) {
		this.estado = estado;
	}
}
