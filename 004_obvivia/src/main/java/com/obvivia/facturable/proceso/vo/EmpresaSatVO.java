/*
 * Serializable holder for a company's rfc, siec, id and a consultation month and year. It is
 * either built empty and filled through setters, or copied from an EmpresaDescargaSatVO, where the
 * download month and year become the consultation month and year. No field is validated, and each
 * may stay null.
 */
package com.obvivia.facturable.proceso.vo;

import java.io.Serializable;

public class EmpresaSatVO implements Serializable {

	/**
	 * A fixed serialVersionUID keeps already serialized instances readable as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 7843583762482226012L;
	private String rfc;
	private String siec;
	private Integer idEmpresa;
	private Integer mesConsulta;
	private Integer anioConsulta;

	public EmpresaSatVO() {
		
	}
	
	/**
	 * Copies references field by field, renaming mesDescarga to mesConsulta and anioDescarga to
	 * anioConsulta. A null argument fails with NullPointerException on the first getter call.
	 */
	public EmpresaSatVO(EmpresaDescargaSatVO empresaDescargaSatVO) {
		this.rfc = empresaDescargaSatVO.getRfc();
		this.siec = empresaDescargaSatVO.getSiec();
		this.idEmpresa = empresaDescargaSatVO.getIdEmpresa();
		this.mesConsulta = empresaDescargaSatVO.getMesDescarga();
		this.anioConsulta = empresaDescargaSatVO.getAnioDescarga();
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getSiec() {
		return siec;
	}

	public void setSiec(String siec) {
		this.siec = siec;
	}

	public Integer getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public Integer getMesConsulta() {
		return mesConsulta;
	}

	public void setMesConsulta(Integer mesConsulta) {
		this.mesConsulta = mesConsulta;
	}

	public Integer getAnioConsulta() {
		return anioConsulta;
	}

	public void setAnioConsulta(Integer anioConsulta) {
		this.anioConsulta = anioConsulta;
	}
	
	@Override
	public String toString() {
		return "EmpresaSatVO [rfc=" + rfc + ", siec=" + siec + ", idEmpresa=" + idEmpresa + ", mesConsulta="
				+ mesConsulta + ", anioConsulta=" + anioConsulta + "]";
	}
}
