package com.obvivia.facturable.contabilidad.to;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class ChequePolizaTO {

	private String beneficiario;
	private String claveBanco;
	private String ctaOrigen;
	/**
	 * Timestamp is mutable and the getter returns the held instance, so a caller that changes it
	 * changes this object too.
	 */
	private Timestamp fecha;
	private int idBanco;
	/**
	 * Integer, so it may be null, while idMovimiento and idBanco read 0 until set.
	 */
	private Integer idChequePoliza;
	private int idMovimiento;
	private BigDecimal importe;
	/**
	 * Text rather than a number, so leading zeros are kept.
	 */
	private String noCheque;
	private String nombreBanco;
	/**
	 * Starts false for a new instance.
	 */
	private boolean activo;

	public String getBeneficiario() {
		return beneficiario;
	}
	public void setBeneficiario(String beneficiario) {
		this.beneficiario = beneficiario;
	}
	public String getClaveBanco() {
		return claveBanco;
	}
	public void setClaveBanco(String claveBanco) {
		this.claveBanco = claveBanco;
	}
	public String getCtaOrigen() {
		return ctaOrigen;
	}
	public void setCtaOrigen(String ctaOrigen) {
		this.ctaOrigen = ctaOrigen;
	}
	public Timestamp getFecha() {
		return fecha;
	}
	public void setFecha(Timestamp fecha) {
		this.fecha = fecha;
	}
	public int getIdBanco() {
		return idBanco;
	}
	public void setIdBanco(int idBanco) {
		this.idBanco = idBanco;
	}
	public Integer getIdChequePoliza() {
		return idChequePoliza;
	}
	public void setIdChequePoliza(Integer idChequePoliza) {
		this.idChequePoliza = idChequePoliza;
	}
	public int getIdMovimiento() {
		return idMovimiento;
	}
	public void setIdMovimiento(int idMovimiento) {
		this.idMovimiento = idMovimiento;
	}
	public BigDecimal getImporte() {
		return importe;
	}
	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}
	public String getNoCheque() {
		return noCheque;
	}
	public void setNoCheque(String noCheque) {
		this.noCheque = noCheque;
	}
	public String getNombreBanco() {
		return nombreBanco;
	}
	public void setNombreBanco(String nombreBanco) {
		this.nombreBanco = nombreBanco;
	}
	public boolean getActivo() {
		return activo;
	}
	public void setActivo(boolean activo) {
		this.activo = activo;
	}
}
