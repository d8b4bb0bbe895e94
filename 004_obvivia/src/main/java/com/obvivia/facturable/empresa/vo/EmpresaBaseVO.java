package com.obvivia.facturable.empresa.vo;

import java.io.Serializable;

public class EmpresaBaseVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int idEmpresa;
	private String razonSocial;
	private String rfc;
	private String label;

	public int getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(int idEmpresa) {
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
