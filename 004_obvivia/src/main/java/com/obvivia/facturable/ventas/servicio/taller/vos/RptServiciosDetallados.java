package com.obvivia.facturable.ventas.servicio.taller.vos;

import com.obvivia.facturable.ventas.servicio.taller.enums.TipoPartidaServicio;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * One line of the detailed service report: product data, the line amounts and the dates of the
 * service the line belongs to.
 */
public class RptServiciosDetallados {

	private int productoId;
	private String producto;
	private String codigo;
	private String codigoBarras;
	private int tipoProductoId;
	private String categoria;
	/**
	 * The amounts are BigDecimal and null until set. cantidad, descuento, importe and impuestos
	 * are stored as given, and nothing here adds them up.
	 */
	private BigDecimal cantidad;
	private BigDecimal descuento;
	private BigDecimal importe;
	private BigDecimal impuestos;
	private String folio;
	/**
	 * Any of the four dates can be null when the source did not set it.
	 */
	private LocalDateTime fechaCaptura;
	private LocalDateTime fechaInicio;
	private LocalDateTime fechaFin;
	private LocalDateTime fechaEntrega;
	/**
	 * tipo is the line type enum while tipoServicio is free text. The two are independent.
	 */
	private TipoPartidaServicio tipo;
	private String tipoServicio;

	public int getProductoId() {
		return productoId;
	}

	public void setProductoId(int productoId) {
		this.productoId = productoId;
	}

	public String getProducto() {
		return producto;
	}

	public void setProducto(String producto) {
		this.producto = producto;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	public int getTipoProductoId() {
		return tipoProductoId;
	}

	public void setTipoProductoId(int tipoProductoId) {
		this.tipoProductoId = tipoProductoId;
	}

	public String getCategoria() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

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

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	public BigDecimal getImpuestos() {
		return impuestos;
	}

	public void setImpuestos(BigDecimal impuestos) {
		this.impuestos = impuestos;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public LocalDateTime getFechaCaptura() {
		return fechaCaptura;
	}

	public void setFechaCaptura(LocalDateTime fechaCaptura) {
		this.fechaCaptura = fechaCaptura;
	}

	public LocalDateTime getFechaInicio() {
		return fechaInicio;
	}

	public void setFechaInicio(LocalDateTime fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	public LocalDateTime getFechaFin() {
		return fechaFin;
	}

	public void setFechaFin(LocalDateTime fechaFin) {
		this.fechaFin = fechaFin;
	}

	public LocalDateTime getFechaEntrega() {
		return fechaEntrega;
	}

	public void setFechaEntrega(LocalDateTime fechaEntrega) {
		this.fechaEntrega = fechaEntrega;
	}

	public TipoPartidaServicio getTipo() {
		return tipo;
	}

	public void setTipo(TipoPartidaServicio tipo) {
		this.tipo = tipo;
	}

	public String getTipoServicio() {
		return tipoServicio;
	}

	public void setTipoServicio(String tipoServicio) {
		this.tipoServicio = tipoServicio;
	}
}
