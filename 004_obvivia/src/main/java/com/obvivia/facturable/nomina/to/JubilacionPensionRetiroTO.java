package com.obvivia.facturable.nomina.to;

import java.math.BigDecimal;

public class JubilacionPensionRetiroTO {

	private int idCfdConceptoNomina;
	private BigDecimal ingresoAcumulable;
	private BigDecimal ingresoNoAcumulable;
	private BigDecimal montoDiario;
	private BigDecimal totalParcialidad;
	private BigDecimal totalUnaExhibicion;

	public int getIdCfdConceptoNomina() {
		return idCfdConceptoNomina;
	}
	public void setIdCfdConceptoNomina(int idCfdConceptoNomina) {
		this.idCfdConceptoNomina = idCfdConceptoNomina;
	}
	public BigDecimal getIngresoAcumulable() {
		return ingresoAcumulable;
	}
	public void setIngresoAcumulable(BigDecimal ingresoAcumulable) {
		this.ingresoAcumulable = ingresoAcumulable;
	}
	public BigDecimal getIngresoNoAcumulable() {
		return ingresoNoAcumulable;
	}
	public void setIngresoNoAcumulable(BigDecimal ingresoNoAcumulable) {
		this.ingresoNoAcumulable = ingresoNoAcumulable;
	}
	public BigDecimal getMontoDiario() {
		return montoDiario;
	}
	public void setMontoDiario(BigDecimal montoDiario) {
		this.montoDiario = montoDiario;
	}
	public BigDecimal getTotalParcialidad() {
		return totalParcialidad;
	}
	public void setTotalParcialidad(BigDecimal totalParcialidad) {
		this.totalParcialidad = totalParcialidad;
	}
	public BigDecimal getTotalUnaExhibicion() {
		return totalUnaExhibicion;
	}
	public void setTotalUnaExhibicion(BigDecimal totalUnaExhibicion) {
		this.totalUnaExhibicion = totalUnaExhibicion;
	}

	/** Filled in when a one-time or an installment amount above zero is given. */
	public boolean isCompleto() {
		// signum ignores scale, so 0.00 counts as zero. For example, totalUnaExhibicion 0.00 with
		// totalParcialidad null gives false, while totalParcialidad 0.01 gives true. Negative
		// amounts give false, and montoDiario and the ingresos never count.
		return (totalUnaExhibicion != null && totalUnaExhibicion.signum() > 0) || (totalParcialidad != null && totalParcialidad.signum() > 0);
	}
}
