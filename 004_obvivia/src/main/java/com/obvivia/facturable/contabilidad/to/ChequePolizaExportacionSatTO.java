/*
 * Serializable bean holding one cheque tied to an accounting movement for an export, with bank
 * data and the beneficiary. Every field is a wrapper or reference type, so any value that was
 * never set is null. Callers must check for null before unboxing ids or doing arithmetic on
 * importe.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ChequePolizaExportacionSatTO implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private Integer idChequePoliza;
	private Integer idMovimiento;
	private String noCheque;
	private String ctaOrigen;
	private Integer idBanco;
	/**
	 * getFecha and setFecha pass the same mutable Date reference in and out. A caller that changes
	 * the returned Date also changes this object's state.
	 */
	private Date fecha;
	/**
	 * A null amount stays null. Nothing here replaces it with zero.
	 */
	private BigDecimal importe;
	private String beneficiario;
	private Integer idExportacion;
	private String cveBanco;
	private String nombreBanco;

	
	public Integer getIdChequePoliza() {
		return idChequePoliza;
	}
	public void setIdChequePoliza(Integer idChequePoliza) {
		this.idChequePoliza = idChequePoliza;
	}
	public Integer getIdMovimiento() {
		return idMovimiento;
	}
	public void setIdMovimiento(Integer idMovimiento) {
		this.idMovimiento = idMovimiento;
	}
	public String getNoCheque() {
		return noCheque;
	}
	public void setNoCheque(String noCheque) {
		this.noCheque = noCheque;
	}
	public String getCtaOrigen() {
		return ctaOrigen;
	}
	public void setCtaOrigen(String ctaOrigen) {
		this.ctaOrigen = ctaOrigen;
	}
	public Integer getIdBanco() {
		return idBanco;
	}
	public void setIdBanco(Integer idBanco) {
		this.idBanco = idBanco;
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
	
	public String getBeneficiario() {
		return beneficiario;
	}
	public void setBeneficiario(String beneficiario) {
		this.beneficiario = beneficiario;
	}
	public Integer getIdExportacion() {
		return idExportacion;
	}
	public void setIdExportacion(Integer idExportacion) {
		this.idExportacion = idExportacion;
	}
	public String getCveBanco() {
		return cveBanco;
	}
	public void setCveBanco(String cveBanco) {
		this.cveBanco = cveBanco;
	}
	public String getNombreBanco() {
		return nombreBanco;
	}
	public void setNombreBanco(String nombreBanco) {
		this.nombreBanco = nombreBanco;
	}
	
	/**
	 * Prints only the first eight fields. idExportacion, cveBanco and nombreBanco are not in the
	 * output, so log lines alone do not show the export or the bank key.
	 */
	@Override
	public String toString() {
		return "ChequePolizaExportacionSatTO [idChequePoliza=" + idChequePoliza + ", idMovimiento=" + idMovimiento
				+ ", noCheque=" + noCheque + ", ctaOrigen=" + ctaOrigen + ", idBanco=" + idBanco + ", fecha=" + fecha
				+ ", importe=" + importe + ", beneficiario=" + beneficiario + "]";
	}
}
