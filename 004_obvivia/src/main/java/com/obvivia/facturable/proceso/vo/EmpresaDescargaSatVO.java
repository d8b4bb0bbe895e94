/*
 * Extends the inherited download record with two extra strings, rfc and siec, which travel with
 * the inherited ids, status, dates, result and download month and year. EmpresaSatVO's copy
 * constructor reads both the extra fields and the inherited ones, so this class is the source for
 * that conversion.
 */
package com.obvivia.facturable.proceso.vo;

import com.obvivia.facturable.proceso.to.EmpresaDescargaSatTO;

public class EmpresaDescargaSatVO extends EmpresaDescargaSatTO{
	private String rfc;
	private String siec;
	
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
	@Override
	public String toString() {
		// Output nests super.toString() and also appends getClass() and hashCode() after the field
		// values.
		return "EmpresaDescargaSatVO [rfc=" + rfc + ", siec=" + siec + ", getIdEmpresaDescargaSat()="
				+ getIdEmpresaDescargaSat() + ", getIdEmpresa()=" + getIdEmpresa() + ", getIdEstatus()="
				+ getIdEstatus() + ", getFechaRegistro()=" + getFechaRegistro() + ", getFechaInicio()="
				+ getFechaInicio() + ", getFechaCompletado()=" + getFechaCompletado() + ", getResultado()="
				+ getResultado() + ", getMesDescarga()=" + getMesDescarga() + ", getAnioDescarga()="
				+ getAnioDescarga() + ", toString()=" + super.toString() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + "]";
	}

}
