package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

import java.math.BigDecimal;

/**
 * One result row of the margin analysis report. Every field starts null and no setter computes or
 * checks anything, so margenVenta and utilidadVenta are whatever the caller set; nothing here ties
 * them to costoTotal or precioFinal.
 */
public class ResultadoAnalisisMargen {
	/**
	 * Amounts are BigDecimal, so they keep their exact decimal scale. Compare them with compareTo,
	 * since equals also compares scale (2.0 is not equal to 2.00).
	 */
	private BigDecimal cantidad;
	private String categoria;
	private String codigo;
	private BigDecimal costoTotal;
	private BigDecimal costoUnitarioBase;
	private String descripcion;
	private BigDecimal descuento;
	private String folio;
	private BigDecimal margenVenta;
	private BigDecimal precioFinal;
	private BigDecimal retenciones;
	private String serie;
	private BigDecimal traslados;
	private BigDecimal utilidadVenta;
	private BigDecimal valorUnitario;

	public BigDecimal getCantidad() {
		return cantidad;
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}

	public String getCategoria() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public BigDecimal getCostoTotal() {
		return costoTotal;
	}

	public void setCostoTotal(BigDecimal costoTotal) {
		this.costoTotal = costoTotal;
	}

	public BigDecimal getCostoUnitarioBase() {
		return costoUnitarioBase;
	}

	public void setCostoUnitarioBase(BigDecimal costoUnitarioBase) {
		this.costoUnitarioBase = costoUnitarioBase;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public BigDecimal getDescuento() {
		return descuento;
	}

	public void setDescuento(BigDecimal descuento) {
		this.descuento = descuento;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public BigDecimal getMargenVenta() {
		return margenVenta;
	}

	public void setMargenVenta(BigDecimal margenVenta) {
		this.margenVenta = margenVenta;
	}

	public BigDecimal getPrecioFinal() {
		return precioFinal;
	}

	public void setPrecioFinal(BigDecimal precioFinal) {
		this.precioFinal = precioFinal;
	}

	public BigDecimal getRetenciones() {
		return retenciones;
	}

	public void setRetenciones(BigDecimal retenciones) {
		this.retenciones = retenciones;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public BigDecimal getTraslados() {
		return traslados;
	}

	public void setTraslados(BigDecimal traslados) {
		this.traslados = traslados;
	}

	public BigDecimal getUtilidadVenta() {
		return utilidadVenta;
	}

	public void setUtilidadVenta(BigDecimal utilidadVenta) {
		this.utilidadVenta = utilidadVenta;
	}

	public BigDecimal getValorUnitario() {
		return valorUnitario;
	}

	public void setValorUnitario(BigDecimal valorUnitario) {
		this.valorUnitario = valorUnitario;
	}
}
