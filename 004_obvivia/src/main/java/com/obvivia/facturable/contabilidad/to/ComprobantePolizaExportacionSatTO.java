/*
 * Serializable bean linking a CFDI UUID, date and amount to an accounting movement inside an
 * export. Every field is a wrapper or reference type, so each one is null until set.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ComprobantePolizaExportacionSatTO implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private Integer idComprobantePoliza;
	private Integer idMovimiento;
	/**
	 * The field name is upper case, so the setter takes the parameter uUID_CFDI and assigns the
	 * field without needing "this".
	 */
	private String UUID_CFDI;
	/**
	 * getFecha and setFecha share the same mutable Date object with the caller.
	 */
	private Date fecha;
	private BigDecimal importe;
	private Integer idExportacion;
	
	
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
	public Date getFecha() {
		return fecha;
	}
	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}
	public BigDecimal getImporte() {
		return importe;
	}
	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}
	public Integer getIdExportacion() {
		return idExportacion;
	}
	public void setIdExportacion(Integer idExportacion) {
		this.idExportacion = idExportacion;
	}
	
	/**
	 * Leaves out idExportacion, so two vouchers from different exports with the same other values
	 * print identically.
	 */
	@Override
	public String toString() {
		return "ComprobantePolizaExportacionSatTO [idComprobantePoliza=" + idComprobantePoliza + ", idMovimiento="
				+ idMovimiento + ", UUID_CFDI=" + UUID_CFDI + ", fecha=" + fecha + ", importe=" + importe + "]";
	}
}
