/*
 * Serializable bean for a CFDI voucher attached to an accounting movement. It holds the date and
 * amount both as typed values and as separate text fields. None of the setters fill one form from
 * the other, so fecha and strFecha, and importe and strImporte, can differ unless the caller sets
 * both.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public class ComprobantePolizaTO implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private Integer idComprobantePoliza;
	private Integer idMovimiento;
	private String UUID_CFDI;
	/**
	 * Unlike the export variant, this uses LocalDateTime, which cannot be changed after creation.
	 * The getter can therefore hand it out without exposing mutable state.
	 */
	private LocalDateTime fecha;
	private BigDecimal importe;
	private String strFecha;
	private String strImporte;
	/**
	 * A Boolean object, so it is null rather than false until set. Unboxing it throws
	 * NullPointerException while it is null.
	 */
	private Boolean activo;
	
	public Integer getIdComprobantePoliza() {
		return idComprobantePoliza;
	}
	public void setIdComprobantePoliza(Integer idComprobantePoliza) {
		this.idComprobantePoliza = idComprobantePoliza;
	}
	public Integer getIdMovimiento() {
		return idMovimiento;
	}
	public void setIdMovimiento(Integer idMovimiento) {
		this.idMovimiento = idMovimiento;
	}
	public String getUUID_CFDI() {
		return UUID_CFDI;
	}
	public void setUUID_CFDI(String uUID_CFDI) {
		UUID_CFDI = uUID_CFDI;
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
	public String getStrFecha() {
		return strFecha;
	}
	public void setStrFecha(String strFecha) {
		this.strFecha = strFecha;
	}
	public String getStrImporte() {
		return strImporte;
	}
	public void setStrImporte(String strImporte) {
		this.strImporte = strImporte;
	}
	public Boolean getActivo() {
		return activo;
	}
	public void setActivo(Boolean activo) {
		this.activo = activo;
	}
	/**
	 * Prints only the id, movement, UUID, date and amount. strFecha, strImporte and activo do not
	 * appear.
	 */
	@Override
	public String toString() {
		return "ComprobantePolizaTO [idComprobantePoliza=" + idComprobantePoliza + ", idMovimiento=" + idMovimiento
				+ ", UUID_CFDI=" + UUID_CFDI + ", fecha=" + fecha + ", importe=" + importe + "]";
	}

}
