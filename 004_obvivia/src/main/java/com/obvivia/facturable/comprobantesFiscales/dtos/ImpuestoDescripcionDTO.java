package com.obvivia.facturable.comprobantesFiscales.dtos;

import java.math.BigDecimal;

/**
 * A tax label paired with its amount. The no-argument constructor leaves both null, so readers
 * must allow a null importe.
 */
public class ImpuestoDescripcionDTO {
	private String descripcion;
	private BigDecimal importe;

	public ImpuestoDescripcionDTO() {
	}

	public ImpuestoDescripcionDTO(String descripcion, BigDecimal importe) {
		this.descripcion = descripcion;
		this.importe = importe;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}
}
