package com.obvivia.facturable.contabilidad.to;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class ChequePolizaTO {

	private String beneficiario;
	private String claveBanco;
	private String ctaOrigen;
	private Timestamp fecha;
	private Integer idBanco;
	private Integer idChequePoliza;
	private Integer idMovimiento;
	private BigDecimal importe;
	private String noCheque;
	private String nombreBanco;
	private Boolean activo;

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
	public Integer getIdBanco() {
		return idBanco;
	}
	public void setIdBanco(Integer idBanco) {
		this.idBanco = idBanco;
	}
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
	public Boolean getActivo() {
		return activo;
	}
	public void setActivo(Boolean activo) {
		this.activo = activo;
	}
}
