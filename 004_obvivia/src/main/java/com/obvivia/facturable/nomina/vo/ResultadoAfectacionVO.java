package com.obvivia.facturable.nomina.vo;

import java.math.BigDecimal;

/**
 * Result for one affectation. idConcepto is boxed and may be null. idTipoAfectacion is a primitive
 * and defaults to 0.
 */
public class ResultadoAfectacionVO {

	private Integer idConcepto;
	private int idTipoAfectacion;
	private BigDecimal importe;

	public Integer getIdConcepto() {
		return idConcepto;
	}
	public void setIdConcepto(Integer idConcepto) {
		this.idConcepto = idConcepto;
	}
	public int getIdTipoAfectacion() {
		return idTipoAfectacion;
	}
	public void setIdTipoAfectacion(int idTipoAfectacion) {
		this.idTipoAfectacion = idTipoAfectacion;
	}
	public BigDecimal getImporte() {
		return importe;
	}
	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}
}
