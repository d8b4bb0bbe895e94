package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import java.math.BigDecimal;

/**
 * Pairs a formaPago with its monto, entegadado and cambio amounts, which stay null until set.
 * puntos is an int, so it counts whole units only and reads 0 when unset.
 */
public class PosVentaFormaPagoVO {
	private BigDecimal cambio;
	private BigDecimal entegadado;
	private MetodoDePagoTO formaPago;
	private BigDecimal monto;
	private int puntos;

	public BigDecimal getCambio() {
		return cambio;
	}

	public void setCambio(BigDecimal cambio) {
		this.cambio = cambio;
	}

	public BigDecimal getEntegadado() {
		return entegadado;
	}

	public void setEntegadado(BigDecimal entegadado) {
		this.entegadado = entegadado;
	}

	public MetodoDePagoTO getFormaPago() {
		return formaPago;
	}

	public void setFormaPago(MetodoDePagoTO formaPago) {
		this.formaPago = formaPago;
	}

	public BigDecimal getMonto() {
		return monto;
	}

	public void setMonto(BigDecimal monto) {
		this.monto = monto;
	}

	public int getPuntos() {
		return puntos;
	}

	public void setPuntos(int puntos) {
		this.puntos = puntos;
	}
}
