/*
 * Serializable record of one bank transfer tied to a policy. For each side it holds a numeric bank
 * id, a bank key, a bank name and an account, and it also holds the date, the amount, the
 * beneficiary and an active flag. The date and the amount each exist twice, as typed values and as
 * the strings strFecha and strImporte. Nothing links the two forms, so whoever fills one is
 * responsible for keeping the other consistent. The class carries the same transfer data as
 * TransferenciaPolizaExportacionSatTO, plus these string and active fields but without an export
 * id.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class TransferenciaPolizaTO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private Integer idTransferenciaPoliza;
	private Integer idMovimiento;
	private Integer bancoOrigen;
	private String claveBancoOrigen;
	private String nombreBancoOrigen;
	private String ctaOrigen;
	private Integer bancoDestino;
	private String claveBancoDestino;
	private String nombreBancoDestino;
	private String ctaDestino;
	/**
	 * The getter hands back this same Date instance rather than a copy, so changing it changes the
	 * record.
	 */
	private Date fecha;
	private BigDecimal importe;
	private String beneficiario;
	/**
	 * Setting fecha or importe does not refresh these strings, and setting the strings does not
	 * parse them back into the typed fields.
	 */
	private String strFecha;
	private String strImporte;
	/**
	 * A Boolean with no default, so it is null until set and must be checked before unboxing.
	 */
	private Boolean activo;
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
	
	public Boolean getActivo() {
		return activo;
	}
	public void setActivo(Boolean activo) {
		this.activo = activo;
	}
	@Override
	public String toString() {
		// Prints the bank keys and names of both sides, but leaves out strFecha, strImporte and
		// activo.
		return "TransferenciaPolizaTO [idTransferenciaPoliza=" + idTransferenciaPoliza + ", idMovimiento="
				+ idMovimiento + ", bancoOrigen=" + bancoOrigen + ",claveBancoOrigen=" + claveBancoOrigen 
				+ ",nombreBancoOrigen=" + nombreBancoOrigen + ", ctaOrigen=" + ctaOrigen + ", bancoDestino="
				+ bancoDestino + ", claveBancoDestino=" + claveBancoDestino +",nombreBancoDestino=" + nombreBancoDestino 
				 + ", ctaDestino=" + ctaDestino + ", fecha=" + fecha + ", importe=" + importe
				+ ", beneficiario=" + beneficiario + "]";
	}
	
	
	

}
