/*
 * Carries the filter choices for a supplier report and passes its dates and supplier id to shared
 * report code through the FiltroReporte interface, where getIdCliente answers with idProveedor.
 * Callers fill it through setters. The date setters take a LocalDate and widen it to a full-day
 * range, so a query between fechaInicial and fechaFinal covers both end days. Besides the filters,
 * it holds display choices such as grouping, tax breakdown, validations and the column keys to
 * show, plus the currency, tax and validation lists those options draw on.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores;

import com.obvivia.facturable.comprobantesFiscales.to.ValidacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.CfdProveedorImpuestoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.excel.FiltroReporte;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;

public class FiltroReporteProveedoresVO implements FiltroReporte{
	
	private String titulo;
	private String empresa;
	/**
	 * Zero is the starting value of this and the other Integer filters initialised here, while
	 * idProveedor, idCuenta, idBanco and reporte start as null. An unset filter therefore reads as
	 * 0 for some fields and as null for others.
	 */
	private Integer tipoFecha = 0;
	/**
	 * Written only through the LocalDate setters below, which fix its time of day.
	 */
	private LocalDateTime fechaInicial;
	private LocalDateTime fechaFinal;
	/**
	 * Exposed twice: through getIdProveedor and through the interface's getIdCliente.
	 */
	private Integer idProveedor;
	private String folio;
	private String uuid;
	private String serie;
	private Integer diasCredito = 0;
	private Integer idTipoComprobante = 0;
	private Integer idFormaDePago = 0;
	private Integer idMetodoDePago = 0;
	private Integer idMoneda = 0;
	private Integer idCuenta;
	private Integer idBanco;
	private String referencia;
	private Integer estatus = 0;
	/**
	 * The primitive flags below default to false.
	 */
	private boolean agrupado;
	private boolean desglosarImpuestos;
	private boolean mostrarValidaciones;
	/**
	 * The column keys to show. The getter and setter pass the same array reference, so later
	 * changes made by either side are seen by the other.
	 */
	private String[] columnas;
	private ArrayList<MonedaTO> monedas;
	private ArrayList<CfdProveedorImpuestoTO> impuestos;
	private ArrayList<ValidacionTO> validaciones;
	/**
	 * The total bounds default to null; this class does not compare them or check their order.
	 */
	private BigDecimal totalInicial;
	private BigDecimal totalFinal;
	private Integer reporte;
	private Integer idTipoProducto = 0;
	private Integer idProducto = 0;
	private Integer idProyecto = 0;
	private Integer idCentro = 0;
	private boolean orderByProveedor;
	
	public Integer getTipoFecha() {
		return tipoFecha;
	}
	public void setTipoFecha(Integer tipoFecha) {
		this.tipoFecha = tipoFecha;
	}
	@Override
	public LocalDateTime getFechaInicial() {
		return fechaInicial;
	}
	/**
	 * Moves the date to midnight, its first instant, so a date d is stored as d at 00:00:00. A
	 * null argument throws NullPointerException.
	 */
	public void setFechaInicial(LocalDate fechaInicial) {
		this.fechaInicial = fechaInicial.atStartOfDay();
	}
	@Override
	public LocalDateTime getFechaFinal() {
		return fechaFinal;
	}
	/**
	 * Moves the date to 23:59:59 so the range includes the whole last day, so a date d becomes d
	 * at 23:59:59. A null argument throws NullPointerException.
	 */
	public void setFechaFinal(LocalDate fechaFinal) {
		this.fechaFinal = fechaFinal.atTime(23, 59, 59);
	}
	public Integer getIdTipoComprobante() {
		return idTipoComprobante;
	}
	public void setIdTipoComprobante(Integer idTipoComprobante) {
		this.idTipoComprobante = idTipoComprobante;
	}
	public Integer getIdFormaDePago() {
		return idFormaDePago;
	}
	public void setIdFormaDePago(Integer idFormaDePago) {
		this.idFormaDePago = idFormaDePago;
	}
	public Integer getIdMetodoDePago() {
		return idMetodoDePago;
	}
	public void setIdMetodoDePago(Integer idMetodoDePago) {
		this.idMetodoDePago = idMetodoDePago;
	}
	public String getReferencia() {
		return referencia;
	}
	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}
	public Integer getEstatus() {
		return estatus;
	}
	public void setEstatus(Integer estatus) {
		this.estatus = estatus;
	}
	public String getFolio() {
		return folio;
	}
	public void setFolio(String folio) {
		this.folio = folio;
	}
	public String getSerie() {
		return serie;
	}
	public void setSerie(String serie) {
		this.serie = serie;
	}
	public Integer getDiasCredito() {
		return diasCredito;
	}
	public void setDiasCredito(Integer diasCredito) {
		this.diasCredito = diasCredito;
	}
	public String getEmpresa() {
		return empresa;
	}
	public void setEmpresa(String empresa) {
		this.empresa = empresa;
	}
	/**
	 * The field is a primitive boolean. The wrapper getter boxes it, and passing null to the
	 * setter throws NullPointerException on unboxing.
	 */
	public Boolean getAgrupado() {
		return agrupado;
	}
	public void setAgrupado(Boolean agrupado) {
		this.agrupado = agrupado;
	}
	public String[] getColumnas() {
		return columnas;
	}
	public void setColumnas(String[] columnas) {
		this.columnas = columnas;
	}
	/**
	 * Meets the shared interface by returning the supplier id, so generic report code that filters
	 * by client gets idProveedor, which is null when unset.
	 */
	@Override
	public Integer getIdCliente() {
		return idProveedor;
	}
	public String getTitulo() {
		return titulo;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	public Integer getReporte() {
		return reporte;
	}
	public void setReporte(Integer reporte) {
		this.reporte = reporte;
	}
	public Integer getIdProveedor() {
		return idProveedor;
	}
	public void setIdProveedor(Integer idProveedor) {
		this.idProveedor = idProveedor;
	}
	/**
	 * The lists returned and stored here are the same references, not copies.
	 */
	public ArrayList<MonedaTO> getMonedas() {
		return monedas;
	}
	public void setMonedas(ArrayList<MonedaTO> monedas) {
		this.monedas = monedas;
	}
	public Integer getIdMoneda() {
		return idMoneda;
	}
	public void setIdMoneda(Integer idMoneda) {
		this.idMoneda = idMoneda;
	}
	public ArrayList<CfdProveedorImpuestoTO> getImpuestos() {
		return impuestos;
	}
	public void setImpuestos(ArrayList<CfdProveedorImpuestoTO> impuestos) {
		this.impuestos = impuestos;
	}
	public boolean getDesglosarImpuestos() {
		return desglosarImpuestos;
	}
	public void setDesglosarImpuestos(boolean desglosarImpuestos) {
		this.desglosarImpuestos = desglosarImpuestos;
	}
	public ArrayList<ValidacionTO> getValidaciones() {
		return validaciones;
	}
	public void setValidaciones(ArrayList<ValidacionTO> validaciones) {
		this.validaciones = validaciones;
	}
	public boolean getMostrarValidaciones() {
		return mostrarValidaciones;
	}
	public void setMostrarValidaciones(boolean mostrarValidaciones) {
		this.mostrarValidaciones = mostrarValidaciones;
	}
	public BigDecimal getTotalInicial() {
		return totalInicial;
	}
	public void setTotalInicial(BigDecimal totalInicial) {
		this.totalInicial = totalInicial;
	}
	public BigDecimal getTotalFinal() {
		return totalFinal;
	}
	public void setTotalFinal(BigDecimal totalFinal) {
		this.totalFinal = totalFinal;
	}
	public Integer getIdCuenta() {
		return idCuenta;
	}
	public void setIdCuenta(Integer idCuenta) {
		this.idCuenta = idCuenta;
	}
	public Integer getIdBanco() {
		return idBanco;
	}
	public void setIdBanco(Integer idBanco) {
		this.idBanco = idBanco;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public Integer getIdProducto() {
		return idProducto;
	}
	public void setIdProducto(Integer idProducto) {
		this.idProducto = idProducto;
	}
	public Integer getIdTipoProducto() {
		return idTipoProducto;
	}
	public void setIdTipoProducto(Integer idTipoProducto) {
		this.idTipoProducto = idTipoProducto;
	}
	public Integer getIdProyecto() {
		return idProyecto;
	}
	public void setIdProyecto(Integer idProyecto) {
		this.idProyecto = idProyecto;
	}
	public Integer getIdCentro() {
		return idCentro;
	}
	public void setIdCentro(Integer idCentro) {
		this.idCentro = idCentro;
	}
	public boolean isOrderByProveedor() {
		return orderByProveedor;
	}
	public void setOrderByProveedor(boolean orderByProveedor) {
		this.orderByProveedor = orderByProveedor;
	}
	
	/**
	 * Prints the column array with Arrays.toString so that its contents appear rather than the
	 * array's identity hash; the lists rely on their own toString.
	 */
	@Override
	public String toString() {
		return "FiltroReporteProveedoresVO [titulo=" + titulo + ", empresa=" + empresa + ", tipoFecha=" + tipoFecha
				+ ", fechaInicial=" + fechaInicial + ", fechaFinal=" + fechaFinal + ", idProveedor=" + idProveedor
				+ ", folio=" + folio + ", uuid=" + uuid + ", serie=" + serie + ", diasCredito=" + diasCredito
				+ ", idTipoComprobante=" + idTipoComprobante + ", idFormaDePago=" + idFormaDePago + ", idMetodoDePago="
				+ idMetodoDePago + ", idMoneda=" + idMoneda + ", idCuenta=" + idCuenta + ", idBanco=" + idBanco
				+ ", referencia=" + referencia + ", estatus=" + estatus + ", agrupado=" + agrupado
				+ ", desglosarImpuestos=" + desglosarImpuestos + ", mostrarValidaciones=" + mostrarValidaciones
				+ ", columnas=" + Arrays.toString(columnas) + ", monedas=" + monedas + ", impuestos=" + impuestos
				+ ", validaciones=" + validaciones + ", totalInicial=" + totalInicial + ", totalFinal=" + totalFinal
				+ ", reporte=" + reporte + "]";
	}
	
}
