package com.obvivia.facturable.nomina.to;

import java.math.BigDecimal;

public class PercepcionTO {

	private String clave;
	private String concepto;
	private int idEmpleado;
	private int idPercepcion;
	private int idPeriodicidad;
	private int idTipoPercepcion;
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
	public int getIdEmpleado() {
		return idEmpleado;
	}
	public void setIdEmpleado(int idEmpleado) {
		this.idEmpleado = idEmpleado;
	}
	public int getIdPercepcion() {
		return idPercepcion;
	}
	public void setIdPercepcion(int idPercepcion) {
		this.idPercepcion = idPercepcion;
	}
	public int getIdPeriodicidad() {
		return idPeriodicidad;
	}
	public void setIdPeriodicidad(int idPeriodicidad) {
		this.idPeriodicidad = idPeriodicidad;
	}
	public int getIdTipoPercepcion() {
		return idTipoPercepcion;
	}
	public void setIdTipoPercepcion(int idTipoPercepcion) {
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
		return (importeGravado != null ? importeGravado : BigDecimal.ZERO).add(importeExento != null ? importeExento : BigDecimal.ZERO);
	}
}
