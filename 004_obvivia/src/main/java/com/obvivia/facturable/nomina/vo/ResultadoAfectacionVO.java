package com.obvivia.facturable.nomina.vo;

import java.math.BigDecimal;

public class ResultadoAfectacionVO {

	private Integer idConcepto;
	private Integer idTipoAfectacion;
	private BigDecimal importe;

	public Integer getIdConcepto() {
		return idConcepto;
	}
	public void setIdConcepto(Integer idConcepto) {
		this.idConcepto = idConcepto;
	}
	public Integer getIdTipoAfectacion() {
		return idTipoAfectacion;
	}
	public void setIdTipoAfectacion(Integer idTipoAfectacion) {
		this.idTipoAfectacion = idTipoAfectacion;
	}
	public BigDecimal getImporte() {
		return importe;
	}
	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}
}
