/*
 * Holds one record's idSeparacionIndemmnizacion, the idCfdConceptoNomina it links to, the integer
 * aniosServicio and the amounts totalPagado, ultimoSueldoMensualOrdinario, ingresoAcumulable and
 * ingresoNoAcumulable. Every field starts null and is changed only through plain accessors. The
 * only logic is isCompleto, which tells whether a positive totalPagado has been filled in. Jackson
 * leaves isCompleto out when it serializes the object.
 */
package com.obvivia.facturable.nomina.to;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;

public class SeparacionIndemnizacionTO {
	/**
	 * The getter and setter names come from this exact spelling, so renaming the field's accessors
	 * changes the bean property name that Jackson and other bean-based tools read and write.
	 */
	private Integer idSeparacionIndemmnizacion;
	private Integer idCfdConceptoNomina;
	private BigDecimal totalPagado;
	private Integer aniosServicio;
	private BigDecimal ultimoSueldoMensualOrdinario;
	private BigDecimal ingresoAcumulable;
	private BigDecimal ingresoNoAcumulable;

	public Integer getIdCfdConceptoNomina() {
		return idCfdConceptoNomina;
	}

	public void setIdCfdConceptoNomina(Integer idCfdConceptoNomina) {
		this.idCfdConceptoNomina = idCfdConceptoNomina;
	}

	public Integer getIdSeparacionIndemmnizacion() {
		return idSeparacionIndemmnizacion;
	}

	public void setIdSeparacionIndemmnizacion(Integer idSeparacionIndemmnizacion) {
		this.idSeparacionIndemmnizacion = idSeparacionIndemmnizacion;
	}

	public BigDecimal getTotalPagado() {
		return totalPagado;
	}

	public void setTotalPagado(BigDecimal totalPagado) {
		this.totalPagado = totalPagado;
	}

	public Integer getAniosServicio() {
		return aniosServicio;
	}

	public void setAniosServicio(Integer aniosServicio) {
		this.aniosServicio = aniosServicio;
	}

	public BigDecimal getUltimoSueldoMensualOrdinario() {
		return ultimoSueldoMensualOrdinario;
	}

	public void setUltimoSueldoMensualOrdinario(BigDecimal ultimoSueldoMensualOrdinario) {
		this.ultimoSueldoMensualOrdinario = ultimoSueldoMensualOrdinario;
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

	@JsonIgnore
	public boolean isCompleto() {
		return (totalPagado != null && BigDecimal.ZERO.compareTo(totalPagado) == -1);
	}

	@Override
	public String toString() {
		return "SeparacionIndemnizacionTO [idSeparacionIndemmnizacion=" + idSeparacionIndemmnizacion
				+ ", idCfdConceptoNomina=" + idCfdConceptoNomina + ", totalPagado=" + totalPagado + ", aniosServicio="
				+ aniosServicio + ", ultimoSueldoMensualOrdinario=" + ultimoSueldoMensualOrdinario
				+ ", ingresoAcumulable=" + ingresoAcumulable + ", ingresoNoAcumulable=" + ingresoNoAcumulable + "]";
	}

}
