package com.obvivia.facturable.empresa.dtos;

import java.io.Serializable;

/**
 * Both fields are boxed or references and stay null until set.
 */
public class PaisDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String pais;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getPais() {
		return pais;
	}

	public void setPais(String pais) {
		this.pais = pais;
	}
}
