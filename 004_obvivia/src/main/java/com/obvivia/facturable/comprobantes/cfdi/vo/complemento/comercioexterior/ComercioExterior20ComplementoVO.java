/*
 * Holds the version 2.0 foreign-trade complement as a serializable bean with the same header
 * fields, party objects and lists as the 1.1 bean, minus tipoOperacion and subdivision. The
 * emisor, receptor and list element types are the 1.1 classes, so a change to any of them affects
 * both versions. Getters and setters only read and replace fields, and isCompleto is the one
 * method that inspects state.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class ComercioExterior20ComplementoVO implements Serializable {
	private static final long serialVersionUID = -6270431788701258745L;

	private String version;
	private String motivoDeTraslado;
	private String clavePedimento;
	/**
	 * Primitive int, so it defaults to 0 and cannot mark an absent value the way the null String
	 * fields can.
	 */
	private int certificadoOrigen;
	private String numCertificadoOrigen;
	private String numeroExportadorConfiable;
	private String incoterm;
	private String observaciones;
	/**
	 * No rounding or scale is applied here; amounts are stored exactly as the setter receives
	 * them, and totalUSD is not derived from the mercancias.
	 */
	private BigDecimal tipoCambioUSD;
	private BigDecimal totalUSD;
	private EmisorComercioExterior11ComplementoVO emisor;
	private ArrayList<PropietarioComercioExterior11ComplementoVO> propietarios;
	private ReceptorComercioExterior11ComplementoVO receptor;
	private ArrayList<DestinatarioComercioExterior11ComplementoVO> destinatarios;
	private ArrayList<MercanciaComercioExterior11ComplementoVO> mercancias;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMotivoDeTraslado() {
		return motivoDeTraslado;
	}

	public void setMotivoDeTraslado(String motivoDeTraslado) {
		this.motivoDeTraslado = motivoDeTraslado;
	}

	public String getClavePedimento() {
		return clavePedimento;
	}

	public void setClavePedimento(String clavePedimento) {
		this.clavePedimento = clavePedimento;
	}

	public int getCertificadoOrigen() {
		return certificadoOrigen;
	}

	public void setCertificadoOrigen(int certificadoOrigen) {
		this.certificadoOrigen = certificadoOrigen;
	}

	public String getNumCertificadoOrigen() {
		return numCertificadoOrigen;
	}

	public void setNumCertificadoOrigen(String numCertificadoOrigen) {
		this.numCertificadoOrigen = numCertificadoOrigen;
	}

	public String getNumeroExportadorConfiable() {
		return numeroExportadorConfiable;
	}

	public void setNumeroExportadorConfiable(String numeroExportadorConfiable) {
		this.numeroExportadorConfiable = numeroExportadorConfiable;
	}

	public String getIncoterm() {
		return incoterm;
	}

	public void setIncoterm(String incoterm) {
		this.incoterm = incoterm;
	}

	public String getObservaciones() {
		return observaciones;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}

	public BigDecimal getTipoCambioUSD() {
		return tipoCambioUSD;
	}

	public void setTipoCambioUSD(BigDecimal tipoCambioUSD) {
		this.tipoCambioUSD = tipoCambioUSD;
	}

	public BigDecimal getTotalUSD() {
		return totalUSD;
	}

	public void setTotalUSD(BigDecimal totalUSD) {
		this.totalUSD = totalUSD;
	}

	public EmisorComercioExterior11ComplementoVO getEmisor() {
		return emisor;
	}

	public void setEmisor(EmisorComercioExterior11ComplementoVO emisor) {
		this.emisor = emisor;
	}

	public ArrayList<PropietarioComercioExterior11ComplementoVO> getPropietarios() {
		return propietarios;
	}

	public void setPropietarios(ArrayList<PropietarioComercioExterior11ComplementoVO> propietarios) {
		this.propietarios = propietarios;
	}

	public ReceptorComercioExterior11ComplementoVO getReceptor() {
		return receptor;
	}

	public void setReceptor(ReceptorComercioExterior11ComplementoVO receptor) {
		this.receptor = receptor;
	}

	public ArrayList<DestinatarioComercioExterior11ComplementoVO> getDestinatarios() {
		return destinatarios;
	}

	/**
	 * Replaces the list reference with the caller's list, not a copy, so the caller and this bean
	 * share one list; passing null leaves the bean with no destinatarios list.
	 */
	public void setDestinatarios(ArrayList<DestinatarioComercioExterior11ComplementoVO> destinatario) {
		this.destinatarios = destinatario;
	}

	public ArrayList<MercanciaComercioExterior11ComplementoVO> getMercancias() {
		return mercancias;
	}

	public void setMercancias(ArrayList<MercanciaComercioExterior11ComplementoVO> mercancias) {
		this.mercancias = mercancias;
	}

	@JsonIgnore
	public boolean isCompleto() {
		return version != null && !version.isEmpty();
	}

	/**
	 * Concatenates every field, calling toString on the nested emisor, receptor and each list
	 * element, and prints null fields as null.
	 */
	@Override
	@JsonIgnore
	public String toString() {
		return "ComercioExterior11ComplementoVO [version=" + version + ", motivoDeTraslado=" + motivoDeTraslado + ", clavePedimento=" + clavePedimento + ", certificadoOrigen=" + certificadoOrigen
				+ ", numCertificadoOrigen=" + numCertificadoOrigen + ", numeroExportadorConfiable=" + numeroExportadorConfiable + ", incoterm=" + incoterm + ", observaciones=" + observaciones
				+ ", tipoCambioUSD=" + tipoCambioUSD + ", totalUSD=" + totalUSD + ", emisor=" + emisor + ", propietarios=" + propietarios + ", receptor=" + receptor + ", destinatario="
				+ destinatarios + ", mercancias=" + mercancias + "]";
	}

}
