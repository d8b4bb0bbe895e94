/*
 * Serializable wrapper around one PagoTO that adds its account movement, whether it belongs to a
 * multi-payment, a confirmation string, a substituted CFD id and a factoraje amount.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;

import java.io.Serializable;
import java.math.BigDecimal;

public class PagoVO implements Serializable {
	private static final long serialVersionUID = 4294348157947201932L;
	
	private PagoTO pago;
	private MovimientoCuentaTO movimiento;
	private boolean pagoMultiple;
	private String confirmacion;
	private int idCfdSustituido;
	private BigDecimal factoraje;
	
	/**
	 * Leaves pago null; pagoMultiple starts false.
	 */
	public PagoVO() {
		super();
		pagoMultiple = false;
	}
	
	/**
	 * Derives pagoMultiple from the payment's multi-payment id: true only when that id is non-null
	 * and above zero, so null or 0 give false and 5 gives true. A null pago throws
	 * NullPointerException here.
	 */
	public PagoVO(PagoTO pago) {
		super();
		this.pago = pago;
		pagoMultiple = pago.getIdPagosMultiples() != null ? pago.getIdPagosMultiples().intValue() > 0 : false;
	}
	
	/**
	 * Takes the flag as given, without checking it against pago's multi-payment id.
	 */
	public PagoVO(PagoTO pago, boolean pagoMultiple) {
		super();
		this.pago = pago;
		this.pagoMultiple = pagoMultiple;
	}

	public PagoTO getPago() {
		return pago;
	}
	public void setPago(PagoTO pago) {
		this.pago = pago;
	}
	public MovimientoCuentaTO getMovimiento() {
		return movimiento;
	}
	public void setMovimiento(MovimientoCuentaTO movimiento) {
		this.movimiento = movimiento;
	}
	public boolean isPagoMultiple() {
		return pagoMultiple;
	}
	public void setPagoMultiple(boolean pagoMultiple) {
		this.pagoMultiple = pagoMultiple;
	}
	public String getConfirmacion() {
		return confirmacion;
	}

	public void setConfirmacion(String confirmacion) {
		this.confirmacion = confirmacion;
	}

	public int getIdCfdSustituido() {
		return idCfdSustituido;
	}

	public void setIdCfdSustituido(int idCfdSustituido) {
		this.idCfdSustituido = idCfdSustituido;
	}

	public BigDecimal getFactoraje() {
		return factoraje;
	}

	public void setFactoraje(BigDecimal factoraje) {
		this.factoraje = factoraje;
	}

	/**
	 * factoraje is not included in the output.
	 */
	@Override
	public String toString() {
		return "PagoVO [pago=" + pago + ", movimiento=" + movimiento + ", pagoMultiple=" + pagoMultiple
				+ ", confirmacion=" + confirmacion + ", idCfdSustituido=" + idCfdSustituido + "]";
	}

	
}
