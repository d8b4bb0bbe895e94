package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

import java.math.BigDecimal;
import java.util.List;

/**
 * One row of the sales-by-product report. fecha is held as text, and every amount starts null.
 * importeNeto is stored as given, not derived from importe, descuento or the taxes.
 */
public class ResultadoVentasPorProducto {
	private BigDecimal cantidad;
	private String codigo;
	private String codigoBarras;
	private String descripcion;
	private BigDecimal descuento;
	private String fecha;
	private BigDecimal importe;
	private BigDecimal importeNeto;
	/**
	 * getMonedas returns null on a new instance, so check for null before iterating.
	 */
	private List<ResultadoMonedaVO> monedas;
	private BigDecimal retenciones;
	private String serie;
	private String tipoProducto;
	private BigDecimal traslados;
	private String unidad;
	private BigDecimal valorUnitario;

	public BigDecimal getCantidad() {
		return cantidad;
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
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

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	public BigDecimal getImporteNeto() {
		return importeNeto;
	}

	public void setImporteNeto(BigDecimal importeNeto) {
		this.importeNeto = importeNeto;
	}

	public List<ResultadoMonedaVO> getMonedas() {
		return monedas;
	}

	public BigDecimal getRetenciones() {
		return retenciones;
	}

	public void setRetenciones(BigDecimal retenciones) {
		this.retenciones = retenciones;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getTipoProducto() {
		return tipoProducto;
	}

	public void setTipoProducto(String tipoProducto) {
		this.tipoProducto = tipoProducto;
	}

	public BigDecimal getTraslados() {
		return traslados;
	}

	public void setTraslados(BigDecimal traslados) {
		this.traslados = traslados;
	}

	public String getUnidad() {
		return unidad;
	}

	public BigDecimal getValorUnitario() {
		return valorUnitario;
	}
}
