package com.obvivia.facturable.nomina.vo;

import java.math.BigDecimal;

/**
 * Weekly overtime amount split into an exempt part and a taxed part. Nothing here keeps importe
 * equal to their sum.
 */
public class HorasExtraSemanalCalculoVO {

	private BigDecimal importe;
	private BigDecimal importeExcento;
	private BigDecimal importeGravado;

	public BigDecimal getImporte() {
		return importe;
	}
	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}
	public BigDecimal getImporteExcento() {
		return importeExcento;
	}
	public void setImporteExcento(BigDecimal importeExcento) {
		this.importeExcento = importeExcento;
	}
	public BigDecimal getImporteGravado() {
		return importeGravado;
	}
	public void setImporteGravado(BigDecimal importeGravado) {
		this.importeGravado = importeGravado;
	}
}
