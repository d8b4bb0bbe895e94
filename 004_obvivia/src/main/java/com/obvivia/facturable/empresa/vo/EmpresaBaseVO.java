package com.obvivia.facturable.empresa.vo;

import java.io.Serializable;

public class EmpresaBaseVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idEmpresa;
	private String razonSocial;
	private String rfc;
	/**
	 * label is its own field and is not built from razonSocial or rfc here, so it has to be set
	 * explicitly.
	 */
	private String label;

	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
