package com.obvivia.facturable.admin.vo.catsat;

import java.io.Serializable;

public class CSClaveProdServTipoVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String idTipo;

	public String getIdTipo() {
		return idTipo;
	}

	public void setIdTipo(String idTipo) {
		this.idTipo = idTipo;
	}
}
