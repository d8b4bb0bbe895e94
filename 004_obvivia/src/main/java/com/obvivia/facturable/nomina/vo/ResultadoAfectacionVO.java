package com.obvivia.facturable.nomina.vo;

import java.math.BigDecimal;

public class ResultadoAfectacionVO {

	private int idConcepto;
	private int idTipoAfectacion;
	private BigDecimal importe;

	public int getIdConcepto() {
		return idConcepto;
	}
	public void setIdConcepto(int idConcepto) {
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
