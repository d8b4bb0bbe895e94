/*
 * Serializable bean pairing a pais id with its name.
 */
package com.obvivia.facturable.admin.to;

import java.io.Serializable;

public class PaisAdminTO implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Starts at 0 rather than null, so getidPais returns null only after setidPais(null).
	 */
	private Integer idPais=0;
	private String pais;
	public Integer getidPais() {
		return idPais;
	}
	public void setidPais(Integer idPais) {
		this.idPais = idPais;
	}
	public String getpais() {
		return pais;
	}
	public void setpais(String pais) {
		this.pais = pais;
	}
}
