package com.obvivia.facturable.comprobantesFiscales.to;

import java.math.BigDecimal;

/**
 * One concept row of a CFD history report, keyed by idCfd and idCfdConcepto. The Integer ids stay
 * null until set, while the int product, type and unit ids read 0.
 */
public class HistoricoReporteCfdPartidaTO {
	/**
	 * Every BigDecimal amount here stays null until set. Sums or comparisons across rows need a
	 * null check before calling add or compareTo.
	 */
	private BigDecimal cantidad;
	private BigDecimal descuento;
	private Integer idCfd;
	private Integer idCfdConcepto;
	private int idProducto;
	private int idTipoProducto;
	private int idUnidad;
	private String producto;
	private String tipoProducto;
	private BigDecimal totalImpuestosRetenidos;
	private BigDecimal totalImpuestosTrasladados;
	private BigDecimal totalPartida;
	/**
	 * totalPeso and totalPesos are two distinct fields with their own accessors. Each getter
	 * returns only its own field, so setting one leaves the other unchanged.
	 */
	private BigDecimal totalPeso;
	private BigDecimal totalPesos;

	public BigDecimal getCantidad() {
		return cantidad;
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}

	public BigDecimal getDescuento() {
		return descuento;
	}

	public void setDescuento(BigDecimal descuento) {
		this.descuento = descuento;
	}

	public Integer getIdCfd() {
		return idCfd;
	}

	public void setIdCfd(Integer idCfd) {
		this.idCfd = idCfd;
	}

	public Integer getIdCfdConcepto() {
		return idCfdConcepto;
	}

	public void setIdCfdConcepto(Integer idCfdConcepto) {
		this.idCfdConcepto = idCfdConcepto;
	}

	public int getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(int idProducto) {
		this.idProducto = idProducto;
	}

	public int getIdTipoProducto() {
		return idTipoProducto;
	}

	public void setIdTipoProducto(int idTipoProducto) {
		this.idTipoProducto = idTipoProducto;
	}

	public int getIdUnidad() {
		return idUnidad;
	}

	public void setIdUnidad(int idUnidad) {
		this.idUnidad = idUnidad;
	}

	public String getProducto() {
		return producto;
	}

	public void setProducto(String producto) {
		this.producto = producto;
	}

	public String getTipoProducto() {
		return tipoProducto;
	}

	public void setTipoProducto(String tipoProducto) {
		this.tipoProducto = tipoProducto;
	}

	public BigDecimal getTotalImpuestosRetenidos() {
		return totalImpuestosRetenidos;
	}

	public void setTotalImpuestosRetenidos(BigDecimal totalImpuestosRetenidos) {
		this.totalImpuestosRetenidos = totalImpuestosRetenidos;
	}

	public BigDecimal getTotalImpuestosTrasladados() {
		return totalImpuestosTrasladados;
	}

	public void setTotalImpuestosTrasladados(BigDecimal totalImpuestosTrasladados) {
		this.totalImpuestosTrasladados = totalImpuestosTrasladados;
	}

	public BigDecimal getTotalPartida() {
		return totalPartida;
	}

	public void setTotalPartida(BigDecimal totalPartida) {
		this.totalPartida = totalPartida;
	}

	public BigDecimal getTotalPeso() {
		return totalPeso;
	}

	public void setTotalPeso(BigDecimal totalPeso) {
		this.totalPeso = totalPeso;
	}

	public BigDecimal getTotalPesos() {
		return totalPesos;
	}

	public void setTotalPesos(BigDecimal totalPesos) {
		this.totalPesos = totalPesos;
	}
}
