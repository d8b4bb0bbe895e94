package com.obvivia.facturable.comprobantesFiscales.vo.proveedor;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Payment row that carries its invoice's totals alongside. Int ids read 0 when unset.
 */
public class InformacionPagoProveedorVO {
	/**
	 * fecha holds a date only, while fechaFactura keeps the time of day.
	 */
	private LocalDate fecha;
	private LocalDateTime fechaFactura;
	private String folio;
	private int idCfdPago;
	private int idCfdProveedor;
	private int idCuenta;
	private int idMetodoDePago;
	/**
	 * idMoneda and idMonedaFactura are separate, so a payment and its invoice may differ in
	 * currency. tipoCambio is stored beside them, and no conversion happens here.
	 */
	private int idMoneda;
	private int idMonedaFactura;
	private int idMovimientoCuenta;
	private int idPago;
	private int idPagosMultiples;
	/**
	 * importe, saldoFactura and totalFactura are independent values. Nothing here checks that
	 * importe fits within saldoFactura.
	 */
	private BigDecimal importe;
	private String metodoPago;
	private String observacion;
	private String referencia;
	private BigDecimal saldoFactura;
	private String serie;
	private BigDecimal tipoCambio;
	private BigDecimal totalFactura;
	private String usuario;

	public void setFecha(LocalDate fecha) {
		this.fecha = fecha;
	}

	public LocalDateTime getFechaFactura() {
		return fechaFactura;
	}

	public void setFechaFactura(LocalDateTime fechaFactura) {
		this.fechaFactura = fechaFactura;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public void setIdCfdPago(int idCfdPago) {
		this.idCfdPago = idCfdPago;
	}

	public void setIdCfdProveedor(int idCfdProveedor) {
		this.idCfdProveedor = idCfdProveedor;
	}

	public void setIdCuenta(int idCuenta) {
		this.idCuenta = idCuenta;
	}

	public void setIdMetodoDePago(int idMetodoDePago) {
		this.idMetodoDePago = idMetodoDePago;
	}

	public void setIdMoneda(int idMoneda) {
		this.idMoneda = idMoneda;
	}

	public void setIdMonedaFactura(int idMonedaFactura) {
		this.idMonedaFactura = idMonedaFactura;
	}

	public void setIdMovimientoCuenta(int idMovimientoCuenta) {
		this.idMovimientoCuenta = idMovimientoCuenta;
	}

	public void setIdPago(int idPago) {
		this.idPago = idPago;
	}

	public void setIdPagosMultiples(int idPagosMultiples) {
		this.idPagosMultiples = idPagosMultiples;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	public String getMetodoPago() {
		return metodoPago;
	}

	public void setMetodoPago(String metodoPago) {
		this.metodoPago = metodoPago;
	}

	public void setObservacion(String observacion) {
		this.observacion = observacion;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public BigDecimal getSaldoFactura() {
		return saldoFactura;
	}

	public void setSaldoFactura(BigDecimal saldoFactura) {
		this.saldoFactura = saldoFactura;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}

	public BigDecimal getTotalFactura() {
		return totalFactura;
	}

	public void setTotalFactura(BigDecimal totalFactura) {
		this.totalFactura = totalFactura;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
}
