package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

import com.obvivia.facturable.toolkit.excel.Cliente;
import java.util.ArrayList;
import java.util.List;

import java.math.BigDecimal;

/**
 * Pending-invoice report row. It implements Cliente, so report code typed against that interface
 * can use it.
 */
public class FacturasPendientesVO implements Cliente {
	private String direccion;
	private String codigo;
	private String contacto;
	private BigDecimal descuento;
	private String diasCredito;
	private String fecha;
	private String folio;
	private String folioFiscal;
	private int idDocumento;
	private int idMoneda;
	private BigDecimal importe;
	/**
	 * impuestos and monedas start as empty lists and have no setter, so they are never null.
	 * Callers fill them through the live list the getter returns.
	 */
	private List<ResultadoImpuestoVO> impuestos = new ArrayList<>();
	private String limiteCredito;
	private String metodoPago;
	private String moneda;
	private List<ResultadoMonedaVO> monedas = new ArrayList<>();
	private BigDecimal neto;
	private String observaciones;
	private String proyecto;
	/**
	 * razonSocial and razonSocialCliente are separate fields, and setting one leaves the other
	 * unchanged.
	 */
	private String razonSocial;
	private String razonSocialCliente;
	/**
	 * The amounts are independent. Nothing here computes total, neto, subtotalPendiente or
	 * totalPendiente from the others, so whoever fills the row must set each one.
	 */
	private BigDecimal retenciones;
	private String rfcCliente;
	private String serie;
	private BigDecimal subtotal;
	private BigDecimal subtotalPendiente;
	private String telefono1;
	private String telefono2;
	private BigDecimal tipoCambio;
	private BigDecimal total;
	private BigDecimal totalImpuestosRetenidos;
	private BigDecimal totalImpuestosTrasladados;
	private BigDecimal totalNotaCredito;
	private BigDecimal totalPagado;
	private BigDecimal totalPendiente;
	private BigDecimal traslados;
	/**
	 * Defaults to false until setVencida(true) is called; it is not derived from vencimiento in
	 * this class.
	 */
	private boolean vencida;
	private String vencimiento;
	private String vendedor;
	/**
	 * vendedorId and vendedorTitularId are int and read 0 when unset, while the matching names
	 * stay null.
	 */
	private int vendedorId;
	private String vendedorTitular;
	private int vendedorTitularId;

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public void setContacto(String contacto) {
		this.contacto = contacto;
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

	public String getFolioFiscal() {
		return folioFiscal;
	}

	public void setFolioFiscal(String folioFiscal) {
		this.folioFiscal = folioFiscal;
	}

	public void setIdDocumento(int idDocumento) {
		this.idDocumento = idDocumento;
	}

	public void setIdMoneda(int idMoneda) {
		this.idMoneda = idMoneda;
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

	public void setLimiteCredito(String limiteCredito) {
		this.limiteCredito = limiteCredito;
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

	public String getObservaciones() {
		return observaciones;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}

	public String getProyecto() {
		return proyecto;
	}

	public void setProyecto(String proyecto) {
		this.proyecto = proyecto;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public void setRazonSocialCliente(String razonSocialCliente) {
		this.razonSocialCliente = razonSocialCliente;
	}

	public BigDecimal getRetenciones() {
		return retenciones;
	}

	public void setRetenciones(BigDecimal retenciones) {
		this.retenciones = retenciones;
	}

	public void setRfcCliente(String rfcCliente) {
		this.rfcCliente = rfcCliente;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	public BigDecimal getSubtotalPendiente() {
		return subtotalPendiente;
	}

	public void setSubtotalPendiente(BigDecimal subtotalPendiente) {
		this.subtotalPendiente = subtotalPendiente;
	}

	public void setTelefono1(String telefono1) {
		this.telefono1 = telefono1;
	}

	public void setTelefono2(String telefono2) {
		this.telefono2 = telefono2;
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

	public void setTotalImpuestosRetenidos(BigDecimal totalImpuestosRetenidos) {
		this.totalImpuestosRetenidos = totalImpuestosRetenidos;
	}

	public void setTotalImpuestosTrasladados(BigDecimal totalImpuestosTrasladados) {
		this.totalImpuestosTrasladados = totalImpuestosTrasladados;
	}

	public BigDecimal getTotalNotaCredito() {
		return totalNotaCredito;
	}

	public void setTotalNotaCredito(BigDecimal totalNotaCredito) {
		this.totalNotaCredito = totalNotaCredito;
	}

	public BigDecimal getTotalPagado() {
		return totalPagado;
	}

	public void setTotalPagado(BigDecimal totalPagado) {
		this.totalPagado = totalPagado;
	}

	public void setTotalPendiente(BigDecimal totalPendiente) {
		this.totalPendiente = totalPendiente;
	}

	public BigDecimal getTraslados() {
		return traslados;
	}

	public void setTraslados(BigDecimal traslados) {
		this.traslados = traslados;
	}

	public void setVencida(boolean vencida) {
		this.vencida = vencida;
	}

	public String getVencimiento() {
		return vencimiento;
	}

	public void setVencimiento(String vencimiento) {
		this.vencimiento = vencimiento;
	}

	public String getVendedor() {
		return vendedor;
	}

	public void setVendedor(String vendedor) {
		this.vendedor = vendedor;
	}

	public void setVendedorId(int vendedorId) {
		this.vendedorId = vendedorId;
	}

	public String getVendedorTitular() {
		return vendedorTitular;
	}

	public void setVendedorTitular(String vendedorTitular) {
		this.vendedorTitular = vendedorTitular;
	}

	public void setVendedorTitularId(int vendedorTitularId) {
		this.vendedorTitularId = vendedorTitularId;
	}

	/**
	 * getRfc and setRfc read and write rfcCliente, so setRfc and setRfcCliente overwrite each
	 * other and the last call wins.
	 */
	public String getRfc() {
		return rfcCliente;
	}

	public void setRfc(String rfc) {
		this.rfcCliente = rfc;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getLimiteCredito() {
		return limiteCredito;
	}

	public String getTelefono1() {
		return telefono1;
	}

	public String getTelefono2() {
		return telefono2;
	}
}
