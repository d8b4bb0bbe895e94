/*
 * Holds one row of a canceled-invoice report: the invoice's date, folio, series, seller, customer
 * name and amounts, the cancellation receipt and reason, and the data of any substituting
 * document. Its per-tax and per-currency breakdowns are kept in two lists that start empty. The
 * getters return the stored values as set, except getSerie, which turns a missing or "Sin Serie"
 * series into an empty string. Nothing here computes or checks the amounts; whoever fills the row
 * must keep importe, traslados, retenciones and neto consistent.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class ResultadoFacturasCanceladas implements Serializable {

	private static final long serialVersionUID = -6728024949454906644L;
	private String fecha;
	private String folio;
	private String serie;
	private String vendedor;
	private String vendedorTitular;
	private String razonSocial;
	private BigDecimal importe;
	private BigDecimal traslados;
	private BigDecimal retenciones;
	private BigDecimal neto;
	/**
	 * The exchange rate is a BigDecimal here, while ResultadoNotaDeCredito stores its tipoCambio
	 * as a String.
	 */
	private BigDecimal tipoCambio;
	private Integer idComprobante;
	/**
	 * acuse de la cancelacion
	 */
	private String acuse;
	private String motivoCancelacion;
	private String moneda;
	
	/**
	 * These four fields describe the document that replaced the canceled one. They stay null when
	 * no substitution data was set.
	 */
	private String fechaSustitucion;
	private String folioSustitucion;
	private String serieSustitucion;
	private String estatusSustitucion;
	
	/**
	 * Both lists start empty rather than null, so a new row can be iterated or appended to without
	 * a null check, unless a setter later assigns null.
	 */
	private ArrayList<ResultadoImpuestoVO> impuestos = new ArrayList<>();
	private ArrayList<ResultadoMonedaVO> monedas = new ArrayList<>();
	
	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public String getFolio() {
		return folio;
	}
	public void setFolio(String folio) {
		this.folio = folio;
	}
	public String getSerie() {
		// A null series and the literal "Sin Serie" both come back as "". For example, serie "A"
		// returns "A", while "Sin Serie" returns "", so the report prints nothing for invoices
		// without a series.
		if (serie != null && !serie.equals("Sin Serie")) {
			return serie;
		}
		return "";
	}
	public void setSerie(String serie) {
		this.serie = serie;
	}
	public String getVendedor() {
		return vendedor;
	}
	public void setVendedor(String vendedor) {
		this.vendedor = vendedor;
	}
	public String getVendedorTitular() {
		return vendedorTitular;
	}
	public void setVendedorTitular(String vendedorTitular) {
		this.vendedorTitular = vendedorTitular;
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
	public String getAcuse() {
		return acuse;
	}
	public void setAcuse(String acuse) {
		this.acuse = acuse;
	}
	public String getMotivoCancelacion() {
		return motivoCancelacion;
	}
	public void setMotivoCancelacion(String motivoCancelacion) {
		this.motivoCancelacion = motivoCancelacion;
	}
	public String getRazonSocial() {
		return razonSocial;
	}
	/**
	 * The parameter is called cliente, but it fills razonSocial, the same value getRazonSocial
	 * returns.
	 */
	public void setRazonSocial(String cliente) {
		this.razonSocial = cliente;
	}
	public Integer getIdComprobante() {
		return idComprobante;
	}
	public void setIdComprobante(Integer idComprobante) {
		this.idComprobante = idComprobante;
	}
	public ArrayList<ResultadoImpuestoVO> getImpuestos() {
		return impuestos;
	}
	/**
	 * The setter swaps the list reference and does not copy the elements, so later changes to the
	 * caller's list show up in this row.
	 */
	public void setImpuestos(ArrayList<ResultadoImpuestoVO> impuestos) {
		this.impuestos = impuestos;
	}
	public ArrayList<ResultadoMonedaVO> getMonedas() {
		return monedas;
	}
	public void setMonedas(ArrayList<ResultadoMonedaVO> monedas) {
		this.monedas = monedas;
	}
	public BigDecimal getTipoCambio() {
		return tipoCambio;
	}
	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}
	public String getMoneda() {
		return moneda;
	}
	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}
	public String getFechaSustitucion() {
		return fechaSustitucion;
	}
	public void setFechaSustitucion(String fechaSustitucion) {
		this.fechaSustitucion = fechaSustitucion;
	}
	public String getFolioSustitucion() {
		return folioSustitucion;
	}
	public void setFolioSustitucion(String folioSustitucion) {
		this.folioSustitucion = folioSustitucion;
	}
	public String getSerieSustitucion() {
		return serieSustitucion;
	}
	public void setSerieSustitucion(String serieSustitucion) {
		this.serieSustitucion = serieSustitucion;
	}
	public String getEstatusSustitucion() {
		return estatusSustitucion;
	}
	public void setEstatusSustitucion(String estatusSustitucion) {
		this.estatusSustitucion = estatusSustitucion;
	}
}
