package com.obvivia.facturable.nomina.to;

import java.math.BigDecimal;

/**
 * idDeduccion is int and reads 0 when unset. idEmpleado, idPeriodicidad and idTipoDeduccion are
 * Integer and may be null.
 */
public class DeduccionTO {

	private String clave;
	private String concepto;
	private int idDeduccion;
	private Integer idEmpleado;
	private Integer idPeriodicidad;
	private Integer idTipoDeduccion;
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
	public int getIdDeduccion() {
		return idDeduccion;
	}
	public void setIdDeduccion(int idDeduccion) {
		this.idDeduccion = idDeduccion;
	}
	public Integer getIdEmpleado() {
		return idEmpleado;
	}
	public void setIdEmpleado(Integer idEmpleado) {
		this.idEmpleado = idEmpleado;
	}
	public Integer getIdPeriodicidad() {
		return idPeriodicidad;
	}
	public void setIdPeriodicidad(Integer idPeriodicidad) {
		this.idPeriodicidad = idPeriodicidad;
	}
	public Integer getIdTipoDeduccion() {
		return idTipoDeduccion;
	}
	public void setIdTipoDeduccion(Integer idTipoDeduccion) {
		this.idTipoDeduccion = idTipoDeduccion;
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
		// Never returns null, and the sum takes the larger scale. For example, gravado 100.50 with
		// exento null gives 100.50, and 100.5 plus 20.25 gives 120.75.
		return (importeGravado != null ? importeGravado : BigDecimal.ZERO).add(importeExento != null ? importeExento : BigDecimal.ZERO);
	}
}
