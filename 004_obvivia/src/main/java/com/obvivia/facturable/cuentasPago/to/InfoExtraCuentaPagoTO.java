package com.obvivia.facturable.cuentasPago.to;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Extra data for one payment account, linked through idCuentaPago.
 */
public class InfoExtraCuentaPagoTO {

	private LocalDate fechaApertura;
	/**
	 * idCuentaPago is an int and reads 0 when unset. The record's own id is an Integer and stays
	 * null until assigned.
	 */
	private int idCuentaPago;
	private Integer idInfoExtraCuentaPago;
	private BigDecimal limiteEfectivo;
	private String numContrato;
	private String responsable;

	public LocalDate getFechaApertura() {
		return fechaApertura;
	}
	public void setFechaApertura(LocalDate fechaApertura) {
		this.fechaApertura = fechaApertura;
	}
	public int getIdCuentaPago() {
		return idCuentaPago;
	}
	public void setIdCuentaPago(int idCuentaPago) {
		this.idCuentaPago = idCuentaPago;
	}
	public Integer getIdInfoExtraCuentaPago() {
		return idInfoExtraCuentaPago;
	}
	public void setIdInfoExtraCuentaPago(Integer idInfoExtraCuentaPago) {
		this.idInfoExtraCuentaPago = idInfoExtraCuentaPago;
	}
	public BigDecimal getLimiteEfectivo() {
		return limiteEfectivo;
	}
	public void setLimiteEfectivo(BigDecimal limiteEfectivo) {
		this.limiteEfectivo = limiteEfectivo;
	}
	public String getNumContrato() {
		return numContrato;
	}
	public void setNumContrato(String numContrato) {
		this.numContrato = numContrato;
	}
	public String getResponsable() {
		return responsable;
	}
	public void setResponsable(String responsable) {
		this.responsable = responsable;
	}
}
