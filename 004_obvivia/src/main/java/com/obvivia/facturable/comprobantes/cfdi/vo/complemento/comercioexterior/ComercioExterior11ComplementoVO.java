/*
 * Holds the data of a version 1.1 foreign-trade complement as a plain serializable bean: scalar
 * header values, one emisor and one receptor, and lists of propietarios, destinatarios and
 * mercancias. Getters return fields as stored and setters replace them, with no validation,
 * defaults or derived values, so no call order is required and any object field may be null until
 * set. Java serialization of an instance also walks the nested emisor, receptor and every list
 * element, so those types must be serializable as well.
 */
package com.obvivia.facturable.comprobantes.cfdi.vo.complemento.comercioexterior;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class ComercioExterior11ComplementoVO implements Serializable {
	private static final long serialVersionUID = -6270431788701258745L;

	private String version;
	private String motivoDeTraslado;

	private String tipoOperacion;
	private String clavePedimento;
	/**
	 * A primitive int, so it reads 0 until set and an unset value cannot be told apart from an
	 * explicit 0; the same holds for subdivision.
	 */
	private int certificadoOrigen;
	private String numCertificadoOrigen;
	private String numeroExportadorConfiable;
	private String incoterm;
	private int subdivision;
	private String observaciones;
	/**
	 * Amounts are kept as BigDecimal to preserve exact decimal digits; nothing in this class
	 * computes totalUSD from tipoCambioUSD or from the mercancias, so keeping them consistent is
	 * up to the code that fills the bean.
	 */
	private BigDecimal tipoCambioUSD;
	private BigDecimal totalUSD;
	private EmisorComercioExterior11ComplementoVO emisor;
	/**
	 * The three lists are declared as ArrayList rather than List, so the setters accept only that
	 * concrete type; each starts null, not empty, so readers must check for null before iterating.
	 */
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

	public String getTipoOperacion() {
		return tipoOperacion;
	}

	public void setTipoOperacion(String tipoOperacion) {
		this.tipoOperacion = tipoOperacion;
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

	public int getSubdivision() {
		return subdivision;
	}

	public void setSubdivision(int subdivision) {
		this.subdivision = subdivision;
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

	/**
	 * Stores the caller's list itself, not a copy, so later additions through either reference
	 * show up in this bean and in its toString output.
	 */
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

	public void setDestinatarios(ArrayList<DestinatarioComercioExterior11ComplementoVO> destinatario) {
		this.destinatarios = destinatario;
	}

	public ArrayList<MercanciaComercioExterior11ComplementoVO> getMercancias() {
		return mercancias;
	}

	public void setMercancias(ArrayList<MercanciaComercioExterior11ComplementoVO> mercancias) {
		this.mercancias = mercancias;
	}

	/**
	 * Builds the text by concatenation, which calls toString on the nested emisor, receptor and
	 * each list element and prints any null field as null, so the string grows with the number of
	 * mercancias; the destinatarios list appears under the key destinatario.
	 */
	@Override
	public String toString() {
		return "ComercioExterior11ComplementoVO [version=" + version + ", motivoDeTraslado=" + motivoDeTraslado + ", tipoOperacion=" + tipoOperacion + ", clavePedimento=" + clavePedimento
				+ ", certificadoOrigen=" + certificadoOrigen + ", numCertificadoOrigen=" + numCertificadoOrigen + ", numeroExportadorConfiable=" + numeroExportadorConfiable + ", incoterm="
				+ incoterm + ", subdivision=" + subdivision + ", observaciones=" + observaciones + ", tipoCambioUSD=" + tipoCambioUSD + ", totalUSD=" + totalUSD + ", emisor=" + emisor
				+ ", propietarios=" + propietarios + ", receptor=" + receptor + ", destinatario=" + destinatarios + ", mercancias=" + mercancias + "]";
	}

}
