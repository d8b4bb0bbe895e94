package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

import com.obvivia.facturable.toolkit.excel.Cliente;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Per-invoice report row. It implements Cliente, so report code typed against that interface can
 * use it.
 */
public class ReportePorFacturaVO implements Cliente {
	private String telefono2;
	private String telefono1;
	private String limiteCredito;
	private String direccion;
	private String rfc;
	/**
	 * codigoCliente is written by both setCodigoCliente and setCodigo, and getCodigo reads it.
	 * Both setters share the field, so the last write wins.
	 */
	private String codigoCliente;
	private BigDecimal descuento;
	private String diasCredito;
	/**
	 * A String here, not the EstatusDocumentoAdmin enum used by the search rows, so any text is
	 * accepted.
	 */
	private String estatus;
	/**
	 * The four Sustitucion fields describe the substitution and are kept apart from serie, folio,
	 * fecha and estatus. Setting one group leaves the other unchanged.
	 */
	private String estatusSustitucion;
	private String fecha;
	private String fechaSustitucion;
	private String folio;
	private String folioSustitucion;
	private String formaPago;
	private int idDocumento;
	private BigDecimal importe;
	/**
	 * impuestos and monedas start empty and have no setter, so they are never null. Callers add to
	 * the list the getter returns.
	 */
	private List<ResultadoImpuestoVO> impuestos = new ArrayList<>();
	private String metodoPago;
	private String moneda;
	private List<ResultadoMonedaVO> monedas = new ArrayList<>();
	private BigDecimal neto;
	private String nombreVendedor;
	private String nombreVendedorTitular;
	private String numeroVendedor;
	private String observaciones;
	private String ordenCompra;
	/**
	 * Stored as given; nothing here derives pendiente from total or the other amounts.
	 */
	private BigDecimal pendiente;
	private String razonSocial;
	private BigDecimal retenciones;
	private String serie;
	private String serieSustitucion;
	private BigDecimal subtotal;
	/**
	 * Sits beside moneda; this class performs no conversion of the amounts.
	 */
	private BigDecimal tipoCambio;
	private BigDecimal total;
	private BigDecimal traslados;
	private String uuid;
	private String vencimiento;

	public void setCodigoCliente(String codigoCliente) {
		this.codigoCliente = codigoCliente;
	}

	public BigDecimal getDescuento() {
		return descuento;
	}

	public void setDescuento(BigDecimal descuento) {
		this.descuento = descuento;
	}

	public String getDiasCredito() {
		return diasCredito;
	}

	public void setDiasCredito(String diasCredito) {
		this.diasCredito = diasCredito;
	}

	public String getEstatus() {
		return estatus;
	}

	public void setEstatus(String estatus) {
		this.estatus = estatus;
	}

	public String getEstatusSustitucion() {
		return estatusSustitucion;
	}

	public void setEstatusSustitucion(String estatusSustitucion) {
		this.estatusSustitucion = estatusSustitucion;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getFechaSustitucion() {
		return fechaSustitucion;
	}

	public void setFechaSustitucion(String fechaSustitucion) {
		this.fechaSustitucion = fechaSustitucion;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public String getFolioSustitucion() {
		return folioSustitucion;
	}

	public void setFolioSustitucion(String folioSustitucion) {
		this.folioSustitucion = folioSustitucion;
	}

	public String getFormaPago() {
		return formaPago;
	}

	public void setFormaPago(String formaPago) {
		this.formaPago = formaPago;
	}

	public void setIdDocumento(int idDocumento) {
		this.idDocumento = idDocumento;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	public List<ResultadoImpuestoVO> getImpuestos() {
		return impuestos;
	}

	public String getMetodoPago() {
		return metodoPago;
	}

	public void setMetodoPago(String metodoPago) {
		this.metodoPago = metodoPago;
	}

	public String getMoneda() {
		return moneda;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	public List<ResultadoMonedaVO> getMonedas() {
		return monedas;
	}

	public BigDecimal getNeto() {
		return neto;
	}

	public void setNeto(BigDecimal neto) {
		this.neto = neto;
	}

	public String getNombreVendedor() {
		return nombreVendedor;
	}

	public void setNombreVendedor(String nombreVendedor) {
		this.nombreVendedor = nombreVendedor;
	}

	public void setNombreVendedorTitular(String nombreVendedorTitular) {
		this.nombreVendedorTitular = nombreVendedorTitular;
	}

	public void setNumeroVendedor(String numeroVendedor) {
		this.numeroVendedor = numeroVendedor;
	}

	public String getObservaciones() {
		return observaciones;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}

	public String getOrdenCompra() {
		return ordenCompra;
	}

	public void setOrdenCompra(String ordenCompra) {
		this.ordenCompra = ordenCompra;
	}

	public BigDecimal getPendiente() {
		return pendiente;
	}

	public void setPendiente(BigDecimal pendiente) {
		this.pendiente = pendiente;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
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

	public String getSerieSustitucion() {
		return serieSustitucion;
	}

	public void setSerieSustitucion(String serieSustitucion) {
		this.serieSustitucion = serieSustitucion;
	}

	public BigDecimal getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	public BigDecimal getTipoCambio() {
		return tipoCambio;
	}

	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public BigDecimal getTraslados() {
		return traslados;
	}

	public void setTraslados(BigDecimal traslados) {
		this.traslados = traslados;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getVencimiento() {
		return vencimiento;
	}

	public void setVencimiento(String vencimiento) {
		this.vencimiento = vencimiento;
	}

	/**
	 * rfc is a plain field here, unlike FacturasPendientesVO, where getRfc maps onto rfcCliente.
	 */
	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getCodigo() {
		return codigoCliente;
	}

	public void setCodigo(String codigo) {
		this.codigoCliente = codigo;
	}

	public String getLimiteCredito() {
		return limiteCredito;
	}

	public void setLimiteCredito(String limiteCredito) {
		this.limiteCredito = limiteCredito;
	}

	public String getTelefono1() {
		return telefono1;
	}

	public void setTelefono1(String telefono1) {
		this.telefono1 = telefono1;
	}

	public String getTelefono2() {
		return telefono2;
	}

	public void setTelefono2(String telefono2) {
		this.telefono2 = telefono2;
	}
}
