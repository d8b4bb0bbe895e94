/*
 * Plain mutable holder for one document's payment state: its id, a paid flag, the date it was
 * paid, its total and the amount still owed after a payment, plus a document type id. It has no
 * logic beyond accessors and a toString that prints every field.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class PagoComprobanteVO {

	private Integer idDocumento;
	/**
	 * Boxed Integer, so it is null until set rather than 0.
	 */
	private Integer pagada;
	private LocalDate fechaPagada;
	private BigDecimal totalComprobante;
	/**
	 * Not derived here from totalComprobante; whoever fills the object must set it.
	 */
	private BigDecimal totalPendienteDespuesDePago;
	/**
	 * Primitive int, unlike the other fields, so it reads 0 when never set instead of null.
	 */
	private int idTipoComprobante;
	
	public Integer getIdDocumento() {
		return idDocumento;
	}
	public void setIdDocumento(Integer idDocumento) {
		this.idDocumento = idDocumento;
	}
	public Integer getPagada() {
		return pagada;
	}
	public void setPagada(Integer pagada) {
		this.pagada = pagada;
	}
	public LocalDate getFechaPagada() {
		return fechaPagada;
	}
	public void setFechaPagada(LocalDate fechaPagada) {
		this.fechaPagada = fechaPagada;
	}
	public BigDecimal getTotalComprobante() {
		return totalComprobante;
	}
	public void setTotalComprobante(BigDecimal totalComprobante) {
		this.totalComprobante = totalComprobante;
	}
	public BigDecimal getTotalPendienteDespuesDePago() {
		return totalPendienteDespuesDePago;
	}
	public void setTotalPendienteDespuesDePago(BigDecimal totalPendienteDespuesDePago) {
		this.totalPendienteDespuesDePago = totalPendienteDespuesDePago;
	}
	public int getIdTipoComprobante() {
		return idTipoComprobante;
	}
	public void setIdTipoComprobante(int idTipoComprobante) {
		this.idTipoComprobante = idTipoComprobante;
	}
	@Override
	public String toString() {
		return "PagoComprobanteVO [idDocumento=" + idDocumento + ", pagada=" + pagada + ", fechaPagada=" + fechaPagada
				+ ", totalComprobante=" + totalComprobante + ", totalPendienteDespuesDePago="
				+ totalPendienteDespuesDePago + ", idTipoComprobante=" + idTipoComprobante + "]";
	}
	
	
	//contiene idDocumento, 0/1, fecha, monto
	
}
