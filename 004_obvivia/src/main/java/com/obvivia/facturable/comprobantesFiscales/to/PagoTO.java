/*
 * Serializable record of one payment applied to a document. It carries ids that link the payment
 * to an account, a document, a voucher type, a multiple-payment group, an installment, an account
 * movement, a payment CFD, a status and a branch, plus the date, amounts, exchange rate and
 * currency. Nearly every member is a plain get/set pair. getTipoCambio is the exception: it
 * returns one when no rate is stored. toString prints every field for logging.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

public class PagoTO implements Serializable{

	/**
	 * Fixed serialVersionUID: changing it makes instances serialized with the current value fail
	 * to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The ids are Integer so they can hold null. idSucursal and idMonedaPago are primitive int and
	 * read 0 when never set.
	 */
	private Integer idPago;
	private Integer idCuenta;
	private Integer idDocumento;
	private Integer idTipoComprobante;
	private Integer idPagosMultiples;
	private LocalDate fecha;
	private BigDecimal importe;
	private String observacion;
	private BigDecimal totalPagado;
	private Integer idMetodoDePago;
	private String metodoDePago;
	private String cuentaPago;
	private Integer idParcialidad;
	private String referencia;
	private String usuario;
	private Integer idMovimientoCuenta;
	/**
	 * Kept raw, so null means no rate was stored. Only the getter turns that into one.
	 */
	private BigDecimal tipoCambio;
	private Integer idCfdPago;
	private Integer idEstatusDocumentoPago;
	private int idSucursal;
	
	
	
	private BigDecimal importeRecibidoCuentaBancaria;
	private BigDecimal importeComprobanteAntesPago;
	private int idMonedaPago;
	

	public Integer getIdPago() {
		return idPago;
	}
	public void setIdPago(Integer idPago) {
		this.idPago = idPago;
	}
	public Integer getIdCuenta() {
		return idCuenta;
	}
	public void setIdCuenta(Integer idCuenta) {
		this.idCuenta = idCuenta;
	}
	public Integer getIdDocumento() {
		return idDocumento;
	}
	public void setIdDocumento(Integer idDocumento) {
		this.idDocumento = idDocumento;
	}
	public Integer getIdTipoComprobante() {
		return idTipoComprobante;
	}
	public void setIdTipoComprobante(Integer idTipoComprobante) {
		this.idTipoComprobante = idTipoComprobante;
	}
	public Integer getIdPagosMultiples() {
		return idPagosMultiples;
	}
	public void setIdPagosMultiples(Integer idPagosMultiples) {
		this.idPagosMultiples = idPagosMultiples;
	}
	public LocalDate getFecha() {
		return fecha;
	}
	public void setFecha(LocalDate fecha) {
		this.fecha = fecha;
	}
	public BigDecimal getImporte() {
		return importe;
	}
	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}
	public String getObservacion() {
		return observacion;
	}
	public void setObservacion(String observacion) {
		this.observacion = observacion;
	}
	public BigDecimal getTotalPagado() {
		return totalPagado;
	}
	public void setTotalPagado(BigDecimal totalPagado) {
		this.totalPagado = totalPagado;
	}
	public Integer getIdMetodoDePago() {
		return idMetodoDePago;
	}
	public void setIdMetodoDePago(Integer idMetodoDePago) {
		this.idMetodoDePago = idMetodoDePago;
	}
	public String getMetodoDePago() {
		return metodoDePago;
	}
	public void setMetodoDePago(String metodoDePago) {
		this.metodoDePago = metodoDePago;
	}
	public String getCuentaPago() {
		return cuentaPago;
	}
	public void setCuentaPago(String cuentaPago) {
		this.cuentaPago = cuentaPago;
	}
	public Integer getIdParcialidad() {
		return idParcialidad;
	}
	public void setIdParcialidad(Integer idParcialidad) {
		this.idParcialidad = idParcialidad;
	}
	public String getReferencia() {
		return referencia;
	}
	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}
	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public Integer getIdMovimientoCuenta() {
		return idMovimientoCuenta;
	}
	public void setIdMovimientoCuenta(Integer idMovimientoCuenta) {
		this.idMovimientoCuenta = idMovimientoCuenta;
	}
	/**
	 * Returns BigDecimal.ONE when no rate was set, so an amount multiplied by the result stays the
	 * same: importe 150.00 × 1 = 150.00. A stored rate such as 17.25 is returned as it is.
	 */
	public BigDecimal getTipoCambio() {
		if(tipoCambio == null){
			return BigDecimal.ONE;
		}
		return tipoCambio;
	}
	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}
	public Integer getIdCfdPago() {
		return idCfdPago;
	}
	public void setIdCfdPago(Integer idCfdPago) {
		this.idCfdPago = idCfdPago;
	}
	public Integer getIdEstatusDocumentoPago() {
		return idEstatusDocumentoPago;
	}
	public void setIdEstatusDocumentoPago(Integer idEstatusDocumentoPago) {
		this.idEstatusDocumentoPago = idEstatusDocumentoPago;
	}
	public int getIdSucursal() {
		return idSucursal;
	}
	public void setIdSucursal(int idSucursal) {
		this.idSucursal = idSucursal;
	}
	public BigDecimal getImporteRecibidoCuentaBancaria() {
		return importeRecibidoCuentaBancaria;
	}
	public void setImporteRecibidoCuentaBancaria(BigDecimal importeRecibidoCuentaBancaria) {
		this.importeRecibidoCuentaBancaria = importeRecibidoCuentaBancaria;
	}
	public BigDecimal getImporteComprobanteAntesPago() {
		return importeComprobanteAntesPago;
	}
	public void setImporteComprobanteAntesPago(BigDecimal importeComprobanteAntesPago) {
		this.importeComprobanteAntesPago = importeComprobanteAntesPago;
	}
	public int getIdMonedaPago() {
		return idMonedaPago;
	}
	public void setIdMonedaPago(int idMonedaPago) {
		this.idMonedaPago = idMonedaPago;
	}
	
	/**
	 * Reads the fields directly and lists them in declaration order. An unset tipoCambio prints as
	 * null here, while getTipoCambio would return 1.
	 */
	@Override
	public String toString() {
		return "PagoTO [idPago=" + idPago 
				+ ", idCuenta=" + idCuenta 
				+ ", idDocumento=" + idDocumento 
				+ ", idTipoComprobante=" + idTipoComprobante 
				+ ", idPagosMultiples=" + idPagosMultiples 
				+ ", fecha=" + fecha 
				+ ", importe=" + importe 
				+ ", observacion=" + observacion 
				+ ", totalPagado=" + totalPagado 
				+ ", idMetodoDePago=" + idMetodoDePago 
				+ ", metodoDePago=" + metodoDePago 
				+ ", cuentaPago=" + cuentaPago 
				+ ", idParcialidad=" + idParcialidad 
				+ ", referencia=" + referencia 
				+ ", usuario=" + usuario 
				+ ", idMovimientoCuenta=" + idMovimientoCuenta 
				+ ", tipoCambio=" + tipoCambio 
				+ ", idCfdPago=" + idCfdPago 
				+ ", idEstatusDocumentoPago=" + idEstatusDocumentoPago 
				+ ", idSucursal=" + idSucursal 
				+ ", importeRecibidoCuentaBancaria=" + importeRecibidoCuentaBancaria 
				+ ", importeComprobanteAntesPago=" + importeComprobanteAntesPago 
				+ ", idMonedaPago=" + idMonedaPago 
				+ "]";
	}//toString
	
}
