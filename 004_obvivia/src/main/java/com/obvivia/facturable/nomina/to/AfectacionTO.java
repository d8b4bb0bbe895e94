/*
 * Mutable holder for one calculated afectacion. It holds the ids of the afectacion, the nomina,
 * the concept and the afectacion type, plus the three BigDecimal amounts importe, gravado and
 * excento. No field has a default, so every getter returns null until its setter is called.
 */
package com.obvivia.facturable.nomina.to;

import java.math.BigDecimal;

public class AfectacionTO {
	private Integer idAfectacion;
	private Integer idNomina;
	private Integer idConceptoNOM;
	private Integer idTipoAfectacion;
	private BigDecimal importe;
	private BigDecimal gravado;
	private BigDecimal excento;
	
	public Integer getIdAfectacion() {
		return idAfectacion;
	}
	public void setIdAfectacion(Integer idAfectacion) {
		this.idAfectacion = idAfectacion;
	}
	public Integer getIdNomina() {
		return idNomina;
	}
	public void setIdNomina(Integer idNomina) {
		this.idNomina = idNomina;
	}
	public Integer getIdConceptoNOM() {
		return idConceptoNOM;
	}
	public void setIdConceptoNOM(Integer idConceptoNOM) {
		this.idConceptoNOM = idConceptoNOM;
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
	public BigDecimal getGravado() {
		return gravado;
	}
	public void setGravado(BigDecimal gravado) {
		this.gravado = gravado;
	}
	public BigDecimal getExcento() {
		return excento;
	}
	public void setExcento(BigDecimal excento) {
		this.excento = excento;
	}
	/**
	 * Prints all seven fields in declaration order; an unset field appears as null.
	 */
	@Override
	public String toString() {
		return "AfectacionTO [idAfectacion=" + idAfectacion + ", idNomina=" + idNomina + ", idConceptoNOM="
				+ idConceptoNOM + ", idTipoAfectacion=" + idTipoAfectacion + ", importe=" + importe + ", gravado="
				+ gravado + ", excento=" + excento + "]";
	}
}
