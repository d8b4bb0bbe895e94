package com.obvivia.facturable.nomina.to;

import java.math.BigDecimal;

/**
 * idPercepcion is int and reads 0 when unset. idEmpleado, idPeriodicidad and idTipoPercepcion are
 * Integer and may be null.
 */
public class PercepcionTO {

	private String clave;
	private String concepto;
	private Integer idEmpleado;
	private int idPercepcion;
	private Integer idPeriodicidad;
	private Integer idTipoPercepcion;
	private BigDecimal importeExento;
	private BigDecimal importeGravado;

	public String getClave() {
		return clave;
	}
	public void setClave(String clave) {
		this.clave = clave;
	}
	public String getConcepto() {
		return concepto;
	}
	public void setConcepto(String concepto) {
		this.concepto = concepto;
	}
	public Integer getIdEmpleado() {
		return idEmpleado;
	}
	public void setIdEmpleado(Integer idEmpleado) {
		this.idEmpleado = idEmpleado;
	}
	public int getIdPercepcion() {
		return idPercepcion;
	}
	public void setIdPercepcion(int idPercepcion) {
		this.idPercepcion = idPercepcion;
	}
	public Integer getIdPeriodicidad() {
		return idPeriodicidad;
	}
	public void setIdPeriodicidad(Integer idPeriodicidad) {
		this.idPeriodicidad = idPeriodicidad;
	}
	public Integer getIdTipoPercepcion() {
		return idTipoPercepcion;
	}
	public void setIdTipoPercepcion(Integer idTipoPercepcion) {
		this.idTipoPercepcion = idTipoPercepcion;
	}
	public BigDecimal getImporteExento() {
		return importeExento;
	}
	public void setImporteExento(BigDecimal importeExento) {
		this.importeExento = importeExento;
	}
	public BigDecimal getImporteGravado() {
		return importeGravado;
	}
	public void setImporteGravado(BigDecimal importeGravado) {
		this.importeGravado = importeGravado;
	}

	/** Taxed plus exempt amount; a missing part counts as zero. */
	public BigDecimal getImporteBruto() {
		// Never returns null; both parts null give 0. For example, gravado 250 with exento 30.00
		// gives 280.00, since the sum takes the larger scale.
		return (importeGravado != null ? importeGravado : BigDecimal.ZERO).add(importeExento != null ? importeExento : BigDecimal.ZERO);
	}
}
