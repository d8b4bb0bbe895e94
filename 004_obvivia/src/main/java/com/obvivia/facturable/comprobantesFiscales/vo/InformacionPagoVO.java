package com.obvivia.facturable.comprobantesFiscales.vo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Payment data for one invoice. Every id is a primitive int and reads 0 when not set, so 0 cannot
 * be told apart from a missing id.
 */
public class InformacionPagoVO {
	/**
	 * fecha is a LocalDate with no time of day, while fechaFactura below keeps both date and time.
	 */
	private LocalDate fecha;
	private LocalDateTime fechaFactura;
	private String folio;
	private int idCfdPago;
	private int idCuenta;
	private int idDocumento;
	private int idEstatusDocumentoPago;
	private int idMetodoDePago;
	/**
	 * Invoice and payment currencies are kept as separate ids, so the two can differ.
	 */
	private int idMonedaFactura;
	private int idMonedaPago;
	private int idMovimientoCuenta;
	private int idPago;
	private int idParcialidad;
	private int idSucursal;
	/**
	 * importe, importeComprobanteAntesPago and importeRecibidoCuentaBancaria are set
	 * independently, and none is derived from another here.
	 */
	private BigDecimal importe;
	private BigDecimal importeComprobanteAntesPago;
	private BigDecimal importeRecibidoCuentaBancaria;
	/**
	 * metodoPago is free text kept apart from the numeric idMetodoDePago. Nothing here keeps the
	 * two consistent.
	 */
	private String metodoPago;
	private String observacion;
	private String referencia;
	private BigDecimal saldoFactura;
	private String serie;
	/**
	 * tipoCambio is a BigDecimal, so exchange-rate digits are not lost to binary rounding.
	 */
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

	public void setIdCuenta(int idCuenta) {
		this.idCuenta = idCuenta;
	}

	public void setIdDocumento(int idDocumento) {
		this.idDocumento = idDocumento;
	}

	public void setIdEstatusDocumentoPago(int idEstatusDocumentoPago) {
		this.idEstatusDocumentoPago = idEstatusDocumentoPago;
	}

	public void setIdMetodoDePago(int idMetodoDePago) {
		this.idMetodoDePago = idMetodoDePago;
	}

	public int getIdMonedaFactura() {
		return idMonedaFactura;
	}

	public void setIdMonedaFactura(int idMonedaFactura) {
		this.idMonedaFactura = idMonedaFactura;
	}

	public void setIdMonedaPago(int idMonedaPago) {
		this.idMonedaPago = idMonedaPago;
	}

	public void setIdMovimientoCuenta(int idMovimientoCuenta) {
		this.idMovimientoCuenta = idMovimientoCuenta;
	}

	public void setIdPago(int idPago) {
		this.idPago = idPago;
	}

	public void setIdParcialidad(int idParcialidad) {
		this.idParcialidad = idParcialidad;
	}

	public void setIdSucursal(int idSucursal) {
		this.idSucursal = idSucursal;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	public void setImporteComprobanteAntesPago(BigDecimal importeComprobanteAntesPago) {
		this.importeComprobanteAntesPago = importeComprobanteAntesPago;
	}

	public void setImporteRecibidoCuentaBancaria(BigDecimal importeRecibidoCuentaBancaria) {
		this.importeRecibidoCuentaBancaria = importeRecibidoCuentaBancaria;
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
