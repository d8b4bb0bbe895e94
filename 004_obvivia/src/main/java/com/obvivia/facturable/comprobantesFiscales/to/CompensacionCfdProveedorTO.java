/*
 * Records one compensation that applies a credit note (idNotaCredito) against a supplier
 * comprobante (idCfdProveedor), with its date, amount, currency id and notes. Every field starts
 * as null.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class CompensacionCfdProveedorTO {

	private Integer idCompensacionCfdProveedor;
	private Integer idNotaCredito;
	private Integer idCfdProveedor;
	private LocalDateTime fecha;
	/**
	 * Kept as BigDecimal and stored as given, with no rounding, scale or sign check in this class.
	 */
	private BigDecimal importe;
	private Integer idMoneda;
	private String observaciones;
	
	
	/**
	 * Leaves every field null; callers have to set the ids, the date and the amount themselves.
	 */
	public CompensacionCfdProveedorTO()  {
		
	}


	public Integer getIdCompensacionCfdProveedor() {
		return idCompensacionCfdProveedor;
	}


	public void setIdCompensacionCfdProveedor(Integer idCompensacionCfdProveedor) {
		this.idCompensacionCfdProveedor = idCompensacionCfdProveedor;
	}


	public Integer getIdNotaCredito() {
		return idNotaCredito;
	}


	public void setIdNotaCredito(Integer idNotaCredito) {
		this.idNotaCredito = idNotaCredito;
	}


	public Integer getIdCfdProveedor() {
		return idCfdProveedor;
	}


	public void setIdCfdProveedor(Integer idCfdProveedor) {
		this.idCfdProveedor = idCfdProveedor;
	}


	public LocalDateTime getFecha() {
		return fecha;
	}


	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}


	public BigDecimal getImporte() {
		return importe;
	}


	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}


	public Integer getIdMoneda() {
		return idMoneda;
	}


	public void setIdMoneda(Integer idMoneda) {
		this.idMoneda = idMoneda;
	}


	public String getObservaciones() {
		return observaciones;
	}


	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}


	@Override
	public String toString() {
		return "CompensacionCfdProveedorTO [idCompensacionCfdProveedor=" + idCompensacionCfdProveedor
				+ ", idNotaCredito=" + idNotaCredito + ", idCfdProveedor=" + idCfdProveedor + ", fecha=" + fecha
				+ ", importe=" + importe + ", idMoneda=" + idMoneda + "]";
	}
	
}
