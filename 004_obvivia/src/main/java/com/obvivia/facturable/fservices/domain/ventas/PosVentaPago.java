package com.obvivia.facturable.fservices.domain.ventas;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * A payment on a credit sale (nota de venta): the sale, the payment (when cancelling one), the
 * seller, the payment method, the date and the amount.
 */
public class PosVentaPago {

	/**
	 * A long, unlike the other ids.
	 */
	private long idVenta;
	/**
	 * Used when cancelling a payment; 0 when not sent.
	 */
	private int idPago;
	private int idVendedor;
	private int idMetodoPago;
	private LocalDateTime fecha;
	/**
	 * The amount, exact as a BigDecimal.
	 */
	private BigDecimal pago;

	public long getIdVenta() {
		return idVenta;
	}

	public void setIdVenta(long idVenta) {
		this.idVenta = idVenta;
	}

	public int getIdPago() {
		return idPago;
	}

	public void setIdPago(int idPago) {
		this.idPago = idPago;
	}

	public int getIdVendedor() {
		return idVendedor;
	}

	public void setIdVendedor(int idVendedor) {
		this.idVendedor = idVendedor;
	}

	public int getIdMetodoPago() {
		return idMetodoPago;
	}

	public void setIdMetodoPago(int idMetodoPago) {
		this.idMetodoPago = idMetodoPago;
	}

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public BigDecimal getPago() {
		return pago;
	}

	public void setPago(BigDecimal pago) {
		this.pago = pago;
	}
}
