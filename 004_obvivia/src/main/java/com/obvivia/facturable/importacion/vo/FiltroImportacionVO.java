/*
 * Carries the search filters for an import query: a date kind, a date range, company name and RFC
 * values, user, filter and voucher types, a scheme, and policy and provider ids. It holds values
 * only and does no checks or conversion. It is Serializable, so it can be stored or sent as one
 * unit.
 */
package com.obvivia.facturable.importacion.vo;

import java.io.Serializable;

public class FiltroImportacionVO implements Serializable{

	/**
	 * A fixed serial id keeps saved forms readable after fields change, as long as the changes
	 * stay compatible.
	 */
	private static final long serialVersionUID = -2798076531383167383L;
	
	/**
	 * Held as a plain Integer code, not a TipoFecha, so any number or null can be set and nothing
	 * checks the range.
	 */
	private Integer tipoFecha;
	private String razonSocial;
	private String rfc;
	/**
	 * Kept apart from rfc, so the value typed into the filter and the session value can differ.
	 */
	private String rfcSession;
	/**
	 * Both range bounds are raw strings and are never parsed here, so their format is the caller's
	 * concern.
	 */
	private String fechaInicial;
	private String fechaFinal;
	
	private Integer tipoFiltro;
	private Integer tipoUsuario;
	private Integer idTipoComprobante;
	
	private Integer esquema;
	
	/**
	 * This is the only field with a default: 0 instead of null, so getIdPoliza returns 0 when it
	 * was never set.
	 */
	private Integer idPoliza = 0;
	private Integer idRegistroProveedor;
	
	
	
	public String getFechaInicial() {
		return fechaInicial;
	}
	public void setFechaInicial(String fechaInicial) {
		this.fechaInicial = fechaInicial;
	}
	public String getFechaFinal() {
		return fechaFinal;
	}
	public void setFechaFinal(String fechaFinal) {
		this.fechaFinal = fechaFinal;
	}
	public Integer getTipoFiltro() {
		return tipoFiltro;
	}
	public void setTipoFiltro(Integer tipoFiltro) {
		this.tipoFiltro = tipoFiltro;
	}
	public Integer getTipoFecha() {
		return tipoFecha;
	}
	public void setTipoFecha(Integer tipoFecha) {
		this.tipoFecha = tipoFecha;
	}
	public String getRazonSocial() {
		return razonSocial;
	}
	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}
	public String getRfc() {
		return rfc;
	}
	public void setRfc(String rfc) {
		this.rfc = rfc;
	}
	public Integer getTipoUsuario() {
		return tipoUsuario;
	}
	public void setTipoUsuario(Integer tipoUsuario) {
		this.tipoUsuario = tipoUsuario;
	}
	public Integer getIdTipoComprobante() {
		return idTipoComprobante;
	}
	public void setIdTipoComprobante(Integer idTipoComprobante) {
		this.idTipoComprobante = idTipoComprobante;
	}
	
	/**
	 * The text leaves out rfcSession, esquema, idPoliza and idRegistroProveedor, so log lines
	 * built from it won't show those filters.
	 */
	@Override
	public String toString() {
		return "FiltroImportacionVO [tipoFecha=" + tipoFecha + ", razonSocial=" + razonSocial + ", rfc=" + rfc
				+ ", fechaInicial=" + fechaInicial + ", fechaFinal=" + fechaFinal + ", tipoFiltro=" + tipoFiltro
				+ ", tipoUsuario=" + tipoUsuario + ", idTipoComprobante=" + idTipoComprobante + "]";
	}
	public Integer getEsquema() {
		return esquema;
	}
	public void setEsquema(Integer esquema) {
		this.esquema = esquema;
	}
	public Integer getIdPoliza() {
		return idPoliza;
	}
	public void setIdPoliza(Integer idPoliza) {
		this.idPoliza = idPoliza;
	}
	public Integer getIdRegistroProveedor() {
		return idRegistroProveedor;
	}
	public void setIdRegistroProveedor(Integer idRegistroProveedor) {
		this.idRegistroProveedor = idRegistroProveedor;
	}
	public String getRfcSession() {
		return rfcSession;
	}
	public void setRfcSession(String rfcSession) {
		this.rfcSession = rfcSession;
	}	
}
