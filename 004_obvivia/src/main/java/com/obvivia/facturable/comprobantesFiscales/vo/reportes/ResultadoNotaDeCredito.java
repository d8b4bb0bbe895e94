/*
 * Holds one row of a credit-note report: the note and the invoice it refers to, the customer, the
 * series and folio, the amounts, the currency and the exchange rate, along with per-tax and
 * per-currency breakdown lists. It also implements DetalleFiscal, so code working with that type
 * can handle this row. Only getSerie changes a value on the way out: it maps the "Sin Serie"
 * marker to an empty string. The other getters return the fields as set, and no totals are derived
 * here.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class ResultadoNotaDeCredito implements Serializable, DetalleFiscal {

	private static final long serialVersionUID = -5839980120208470039L;
	private String fecha;
	private String notaDeCredito;
	private String factura;
	private String razonSocial;
	private Integer idDocumento;
	private String serie;
	private String folio;
	private BigDecimal importe;
	private BigDecimal traslados;
	private BigDecimal retenciones;
	private BigDecimal neto;
	private String moneda;
	/**
	 * Unlike the canceled-invoice row, the exchange rate is kept as text, so callers that need to
	 * do arithmetic with it must parse it first.
	 */
	private String tipoCambio;
	
	/**
	 * The two breakdown lists have package visibility and start empty. The setters replace the
	 * reference without copying it.
	 */
	ArrayList<ResultadoImpuestoVO> impuestos = new ArrayList<ResultadoImpuestoVO>();
	ArrayList<ResultadoMonedaVO> monedas = new ArrayList<ResultadoMonedaVO>();
	
	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public String getNotaDeCredito() {
		return notaDeCredito;
	}
	public void setNotaDeCredito(String notaDeCredito) {
		this.notaDeCredito = notaDeCredito;
	}
	public String getRazonSocial() {
		return razonSocial;
	}
	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}
	public String getSerie() {
		// Only the exact text "Sin Serie" is turned into "". Every other stored series is returned
		// unchanged. For example, "NC" stays "NC".
		if (serie.equals("Sin Serie")) {
			return "";
		}
		return serie;
	}
	public void setSerie(String serie) {
		this.serie = serie;
	}
	public String getFolio() {
		return folio;
	}
	public void setFolio(String folio) {
		this.folio = folio;
	}
	public BigDecimal getImporte() {
		return importe;
	}
	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}
	public BigDecimal getTraslados() {
		return traslados;
	}
	public void setTraslados(BigDecimal traslados) {
		this.traslados = traslados;
	}
	public BigDecimal getRetenciones() {
		return retenciones;
	}
	public void setRetenciones(BigDecimal retenciones) {
		this.retenciones = retenciones;
	}
	public BigDecimal getNeto() {
		return neto;
	}
	public void setNeto(BigDecimal neto) {
		this.neto = neto;
	}
	public String getFactura() {
		return factura;
	}
	public void setFactura(String factura) {
		this.factura = factura;
	}
	public Integer getIdDocumento() {
		return idDocumento;
	}
	/**
	 * The parameter is named idComprobante, but it sets idDocumento, which getIdDocumento returns.
	 */
	public void setIdDocumento(Integer idComprobante) {
		this.idDocumento = idComprobante;
	}
	public ArrayList<ResultadoImpuestoVO> getImpuestos() {
		return impuestos;
	}
	public void setImpuestos(ArrayList<ResultadoImpuestoVO> impuestos) {
		this.impuestos = impuestos;
	}
	public ArrayList<ResultadoMonedaVO> getMonedas() {
		return monedas;
	}
	public void setMonedas(ArrayList<ResultadoMonedaVO> monedas) {
		this.monedas = monedas;
	}
	public String getMoneda() {
		return moneda;
	}
	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}
	public String getTipoCambio() {
		return tipoCambio;
	}
	public void setTipoCambio(String tipoCambio) {
		this.tipoCambio = tipoCambio;
	}
	
}
