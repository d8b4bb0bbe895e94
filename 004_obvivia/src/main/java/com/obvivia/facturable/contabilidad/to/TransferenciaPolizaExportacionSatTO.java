/*
 * Serializable record of one bank transfer tied to a policy, with an export id for the SAT export.
 * For each side of the transfer it holds the bank as a numeric id, a key and a name, together with
 * the account string; it also holds the date, the amount and the beneficiary. All fields are
 * wrapper or reference types, so each stays null until set. Nothing here checks that the bank id,
 * key and name of one side agree with each other.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class TransferenciaPolizaExportacionSatTO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The only field that TransferenciaPolizaTO lacks; its getter and setter come after those for
	 * the beneficiary.
	 */
	private Integer idExportacion;
	private Integer idTransferenciaPoliza;
	private Integer idMovimiento;
	/**
	 * The bank on each side is held three ways: as an Integer id, as a key in claveBancoOrigen and
	 * claveBancoDestino, and as a name in nombreBancoOrigen and nombreBancoDestino. Each is set on
	 * its own.
	 */
	private Integer bancoOrigen;
	private String ctaOrigen;
	private Integer bancoDestino;
	private String ctaDestino;
	/**
	 * The getter returns the stored Date object itself, so a caller that changes it also changes
	 * this record.
	 */
	private Date fecha;
	/**
	 * The amount is a BigDecimal with no default, so it is null until set.
	 */
	private BigDecimal importe;
	private String beneficiario;
	private String claveBancoOrigen;
	private String claveBancoDestino;
	private String nombreBancoOrigen;
	private String nombreBancoDestino;
	
	
	
	
	
	public Integer getIdTransferenciaPoliza() {
		return idTransferenciaPoliza;
	}
	public void setIdTransferenciaPoliza(Integer idTransferenciaPoliza) {
		this.idTransferenciaPoliza = idTransferenciaPoliza;
	}
	public Integer getIdMovimiento() {
		return idMovimiento;
	}
	public void setIdMovimiento(Integer idMovimiento) {
		this.idMovimiento = idMovimiento;
	}
	public Integer getBancoOrigen() {
		return bancoOrigen;
	}
	public void setBancoOrigen(Integer bancoOrigen) {
		this.bancoOrigen = bancoOrigen;
	}
	public String getCtaOrigen() {
		return ctaOrigen;
	}
	public void setCtaOrigen(String ctaOrigen) {
		this.ctaOrigen = ctaOrigen;
	}
	public Integer getBancoDestino() {
		return bancoDestino;
	}
	public void setBancoDestino(Integer bancoDestino) {
		this.bancoDestino = bancoDestino;
	}
	public String getCtaDestino() {
		return ctaDestino;
	}
	public void setCtaDestino(String ctaDestino) {
		this.ctaDestino = ctaDestino;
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
	public String getClaveBancoOrigen() {
		return claveBancoOrigen;
	}
	public void setClaveBancoOrigen(String claveBancoOrigen) {
		this.claveBancoOrigen = claveBancoOrigen;
	}
	public String getClaveBancoDestino() {
		return claveBancoDestino;
	}
	public void setClaveBancoDestino(String claveBancoDestino) {
		this.claveBancoDestino = claveBancoDestino;
	}
	
	public String getNombreBancoOrigen() {
		return nombreBancoOrigen;
	}
	public void setNombreBancoOrigen(String nombreBancoOrigen) {
		this.nombreBancoOrigen = nombreBancoOrigen;
	}
	public String getNombreBancoDestino() {
		return nombreBancoDestino;
	}
	public void setNombreBancoDestino(String nombreBancoDestino) {
		this.nombreBancoDestino = nombreBancoDestino;
	}
	@Override
	public String toString() {
		// Leaves out idExportacion and the four bank key and name fields, so two records that
		// differ only in those values print the same.
		return "TransferenciaPolizaExportacionSatTO [idTransferenciaPoliza=" + idTransferenciaPoliza + ", idMovimiento="
				+ idMovimiento + ", bancoOrigen=" + bancoOrigen + ", ctaOrigen=" + ctaOrigen + ", bancoDestino="
				+ bancoDestino + ", ctaDestino=" + ctaDestino + ", fecha=" + fecha + ", importe=" + importe
				+ ", beneficiario=" + beneficiario + "]";
	}
	
	
	
	

}
