/*
 * Serializable transfer object for one certificate: its digital content, public and private keys,
 * number, validity text and date range, an active flag and a certificate type. A new instance
 * starts active with type CSD, and every other field stays null until it is set. toString prints
 * every field but hides the private key.
 */
package com.obvivia.facturable.empresa.to;

import com.obvivia.facturable.empresa.enums.TipoCertificado;

import java.io.Serializable;
import java.time.LocalDateTime;

public class CertificadoTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idCertificado;
	private String certificadoDigital;
	private String clavePublica;
	private String clavePrivada;
	/**
	 * The validity is kept as free text, separate from the fechaInicial and fechaFinal timestamps,
	 * and no code here keeps the two in agreement.
	 */
	private String vigenciaCertificado;
	private String noCertificado;
	/**
	 * A primitive, so it can never be null; the constructor sets it to true.
	 */
	private boolean activo;
	private LocalDateTime fechaInicial;
	private LocalDateTime fechaFinal;
	/**
	 * A boxed Boolean with three states: null means the flag was never set, which differs from an
	 * explicit false.
	 */
	private Boolean certificadosCancelacionGenerados;
	/**
	 * Defaults to CSD, so a certificate whose type is never set still reports CSD; setTipo(null)
	 * clears it.
	 */
	private TipoCertificado tipo = TipoCertificado.CSD;

	/**
	 * New certificates start active; call setActivo(false) to mark one inactive.
	 */
	public CertificadoTO() {
		this.activo = true;
	}
	
	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public LocalDateTime getFechaInicial() {
		return fechaInicial;
	}

	public void setFechaInicial(LocalDateTime fechaInicial) {
		this.fechaInicial = fechaInicial;
	}

	public LocalDateTime getFechaFinal() {
		return fechaFinal;
	}

	public void setFechaFinal(LocalDateTime fechaFinal) {
		this.fechaFinal = fechaFinal;
	}

	public Boolean getCertificadosCancelacionGenerados() {
		return certificadosCancelacionGenerados;
	}

	public void setCertificadosCancelacionGenerados(Boolean certificadosCancelacionGenerados) {
		this.certificadosCancelacionGenerados = certificadosCancelacionGenerados;
	}

	public Integer getIdCertificado() {
		return idCertificado;
	}

	public void setIdCertificado(Integer idCertificado) {
		this.idCertificado = idCertificado;
	}

	public String getCertificadoDigital() {
		return certificadoDigital;
	}

	public void setCertificadoDigital(String certificadoDigital) {
		this.certificadoDigital = certificadoDigital;
	}

	public String getClavePublica() {
		return clavePublica;
	}

	public void setClavePublica(String clavePublica) {
		this.clavePublica = clavePublica;
	}

	public String getClavePrivada() {
		return clavePrivada;
	}

	public void setClavePrivada(String clavePrivada) {
		this.clavePrivada = clavePrivada;
	}

	public String getVigenciaCertificado() {
		return vigenciaCertificado;
	}

	public void setVigenciaCertificado(String vigenciaCertificado) {
		this.vigenciaCertificado = vigenciaCertificado;
	}

	public String getNoCertificado() {
		return noCertificado;
	}

	public void setNoCertificado(String noCertificado) {
		this.noCertificado = noCertificado;
	}

	public TipoCertificado getTipo() {
		return tipo;
	}

	public void setTipo(TipoCertificado tipo) {
		this.tipo = tipo;
	}

	@Override
	public String toString() {
		// The private key appears only as "****" when it is set and as null when it is not, so a
		// key "abc" is printed as clavePrivada='****'. The certificate content and public key are
		// printed in full.
		return "CertificadoTO{" + "idCertificado=" + idCertificado + ", certificadoDigital='" + certificadoDigital
				+ '\'' + ", clavePublica='" + clavePublica + '\'' + ", clavePrivada='" + (clavePrivada == null ? null : "****") + '\''
				+ ", vigenciaCertificado='" + vigenciaCertificado + '\'' + ", noCertificado='" + noCertificado + '\''
				+ ", activo=" + activo + ", fechaInicial=" + fechaInicial + ", fechaFinal=" + fechaFinal
				+ ", certificadosCancelacionGenerados=" + certificadosCancelacionGenerados + ", tipo=" + tipo + '}';
	}
}
