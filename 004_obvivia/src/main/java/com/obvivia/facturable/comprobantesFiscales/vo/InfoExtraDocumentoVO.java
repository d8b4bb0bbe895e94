/*
 * Groups the extra values tied to one document id: mostly free-form strings, one InfoCartaPorteDTO
 * and a list of ComprobanteComplementoVO objects. It is a plain holder with accessors and a debug
 * toString, and it parses, validates or converts nothing. Each value keeps exactly the text or
 * reference the caller set, and unset fields stay null except the id, which starts at 0.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ComprobanteComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.dtos.InfoCartaPorteDTO;

import java.util.List;

public class InfoExtraDocumentoVO {
	
	/**
	 * A primitive int, so an instance that was never given an id reports 0 rather than null;
	 * callers that must tell "unset" from a real id cannot rely on this field alone.
	 */
	private int idDocumento;
	private String ordenCompra;
	private String tipoPago;
	private String codigoConfirmacion; 
	/**
	 * Kept as text, not a boolean; no accepted values are checked here, so any comparison against
	 * a flag value happens in the code that reads it.
	 */
	private String pagada;
	private String idCuentaPagoCliente;
	private String usuario;
	/**
	 * This id and idPagoMultiple are strings, so parsing them, ordering them numerically and
	 * handling bad input all happen outside this class.
	 */
	private String idPago;
	private String idPagoMultiple;
	/**
	 * A single string even when several documents are related; any joining or splitting of
	 * multiple values is done by the caller, not here.
	 */
	private String cfdisRelacionados;
	private String tipoRelacion;
	private String residenciaFiscal;
	private String numRegIdTrib;
	private String idDocumentoSustituido;
	private InfoCartaPorteDTO cartaPorteCarga;
	private String reportePrincipal;
	private String reportes;
	private String complementoIEDU;
	/**
	 * Unlike every other field it is public, so code can replace the list without the setter.
	 * getComplementos and setComplementos hand the same list object in and out without copying it.
	 */
	public List<ComprobanteComplementoVO> complementos;
	
	

	public int getIdDocumento() {
		return idDocumento;
	}

	public void setIdDocumento(int idDocumento) {
		this.idDocumento = idDocumento;
	}

	public String getOrdenCompra() {
		return ordenCompra;
	}

	public void setOrdenCompra(String ordenCompra) {
		this.ordenCompra = ordenCompra;
	}

	public String getTipoPago() {
		return tipoPago;
	}

	public void setTipoPago(String tipoPago) {
		this.tipoPago = tipoPago;
	}

	public String getCodigoConfirmacion() {
		return codigoConfirmacion;
	}

	public void setCodigoConfirmacion(String codigoConfirmacion) {
		this.codigoConfirmacion = codigoConfirmacion;
	}

	public String getPagada() {
		return pagada;
	}

	public void setPagada(String pagada) {
		this.pagada = pagada;
	}

	public String getIdCuentaPagoCliente() {
		return idCuentaPagoCliente;
	}

	public void setIdCuentaPagoCliente(String idCuentaPagoCliente) {
		this.idCuentaPagoCliente = idCuentaPagoCliente;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getIdPago() {
		return idPago;
	}

	public void setIdPago(String idPago) {
		this.idPago = idPago;
	}

	public String getIdPagoMultiple() {
		return idPagoMultiple;
	}

	public void setIdPagoMultiple(String idPagoMultiple) {
		this.idPagoMultiple = idPagoMultiple;
	}

	public String getCfdisRelacionados() {
		return cfdisRelacionados;
	}

	public void setCfdisRelacionados(String cfdisRelacionados) {
		this.cfdisRelacionados = cfdisRelacionados;
	}

	public String getTipoRelacion() {
		return tipoRelacion;
	}

	public void setTipoRelacion(String tipoRelacion) {
		this.tipoRelacion = tipoRelacion;
	}

	public String getResidenciaFiscal() {
		return residenciaFiscal;
	}

	public void setResidenciaFiscal(String residenciaFiscal) {
		this.residenciaFiscal = residenciaFiscal;
	}

	public String getNumRegIdTrib() {
		return numRegIdTrib;
	}

	public void setNumRegIdTrib(String numRegIdTrib) {
		this.numRegIdTrib = numRegIdTrib;
	}

	

	public InfoCartaPorteDTO getCartaPorteCarga() {
		return cartaPorteCarga;
	}

	public void setCartaPorteCarga(InfoCartaPorteDTO cartaPorteCarga) {
		this.cartaPorteCarga = cartaPorteCarga;
	}

	public String getReportePrincipal() {
		return reportePrincipal;
	}

	public void setReportePrincipal(String reportePrincipal) {
		this.reportePrincipal = reportePrincipal;
	}

	public String getReportes() {
		return reportes;
	}

	public void setReportes(String reportes) {
		this.reportes = reportes;
	}
	
	
	
	public String getComplementoIEDU() {
		return complementoIEDU;
	}

	public void setComplementoIEDU(String complementoIEDU) {
		this.complementoIEDU = complementoIEDU;
	}

	public String getIdDocumentoSustituido() {
		return idDocumentoSustituido;
	}

	public void setIdDocumentoSustituido(String idDocumentoSustituido) {
		this.idDocumentoSustituido = idDocumentoSustituido;
	}
	
	

	public List<ComprobanteComplementoVO> getComplementos() {
		return complementos;
	}

	public void setComplementos(List<ComprobanteComplementoVO> complementos) {
		this.complementos = complementos;
	}

	@Override
	public String toString() {
		// Prints every field in declaration order; cartaPorteCarga and complementos appear through
		// their own toString, so how much detail they show depends on those classes.
		return "InfoExtraDocumentoVO [idDocumento=" + idDocumento + ", ordenCompra=" + ordenCompra + ", tipoPago="
				+ tipoPago + ", codigoConfirmacion=" + codigoConfirmacion + ", pagada=" + pagada
				+ ", idCuentaPagoCliente=" + idCuentaPagoCliente + ", usuario=" + usuario + ", idPago=" + idPago
				+ ", idPagoMultiple=" + idPagoMultiple + ", cfdisRelacionados=" + cfdisRelacionados + ", tipoRelacion="
				+ tipoRelacion + ", residenciaFiscal=" + residenciaFiscal + ", numRegIdTrib=" + numRegIdTrib
				+ ", idDocumentoSustituido=" + idDocumentoSustituido + ", cartaPorteCarga=" + cartaPorteCarga
				+ ", reportePrincipal=" + reportePrincipal + ", reportes=" + reportes + ", complementoIEDU="
				+ complementoIEDU + ", complementos=" + complementos + "]";
	}

	
	

}
