package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.ventas.campo.enums.TipoTrasporte;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * One delivery-note row of the remisiones report. The ids are primitives, so an unset id reads 0,
 * and an unset facturada reads false. For these fields "never set" cannot be told apart from 0 or
 * false.
 */
public class ResultadoReporteRemisionesVO {
	private String cliente;
	private String codigoCliente;
	private String comentarios;
	/**
	 * estatus and tipoTrasporte hold enum constants and are null until set. transporte is a
	 * separate free-text field.
	 */
	private EstatusDocumentoAdmin estatus;
	private boolean facturada;
	/**
	 * fecha and fechaEntrega are LocalDateTime with no zone. Any zone conversion or formatting is
	 * left to whoever reads this object.
	 */
	private LocalDateTime fecha;
	private LocalDateTime fechaEntrega;
	private String folio;
	private String folioCfd;
	private int idCfd;
	private int idCliente;
	private int idDireccionEntrega;
	private int idOperador;
	private int idRemision;
	private int idTrasporte;
	private int idVendedor;
	private int idVendedorCuenta;
	private String moneda;
	private String nombreOperador;
	private String nombreVendedor;
	private String nombreVendedorCuenta;
	private String numeroOperador;
	private String numeroVendedor;
	private String referencia;
	/**
	 * retenciones, subtotal, traslados and total are stored independently. No relation among them
	 * is computed or checked here.
	 */
	private BigDecimal retenciones;
	private String rfc;
	private BigDecimal subtotal;
	/**
	 * tipoCambio stays null until set; nothing here gives it a default.
	 */
	private BigDecimal tipoCambio;
	private TipoTrasporte tipoTrasporte;
	private BigDecimal total;
	private String transporte;
	private BigDecimal traslados;

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public void setCodigoCliente(String codigoCliente) {
		this.codigoCliente = codigoCliente;
	}

	public void setComentarios(String comentarios) {
		this.comentarios = comentarios;
	}

	public void setEstatus(EstatusDocumentoAdmin estatus) {
		this.estatus = estatus;
	}

	public void setFacturada(boolean facturada) {
		this.facturada = facturada;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public void setFechaEntrega(LocalDateTime fechaEntrega) {
		this.fechaEntrega = fechaEntrega;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public void setFolioCfd(String folioCfd) {
		this.folioCfd = folioCfd;
	}

	public void setIdCfd(int idCfd) {
		this.idCfd = idCfd;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public void setIdDireccionEntrega(int idDireccionEntrega) {
		this.idDireccionEntrega = idDireccionEntrega;
	}

	public void setIdOperador(int idOperador) {
		this.idOperador = idOperador;
	}

	public void setIdRemision(int idRemision) {
		this.idRemision = idRemision;
	}

	public void setIdTrasporte(int idTrasporte) {
		this.idTrasporte = idTrasporte;
	}

	public void setIdVendedor(int idVendedor) {
		this.idVendedor = idVendedor;
	}

	public void setIdVendedorCuenta(int idVendedorCuenta) {
		this.idVendedorCuenta = idVendedorCuenta;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	public void setNombreOperador(String nombreOperador) {
		this.nombreOperador = nombreOperador;
	}

	public void setNombreVendedor(String nombreVendedor) {
		this.nombreVendedor = nombreVendedor;
	}

	public void setNombreVendedorCuenta(String nombreVendedorCuenta) {
		this.nombreVendedorCuenta = nombreVendedorCuenta;
	}

	public void setNumeroOperador(String numeroOperador) {
		this.numeroOperador = numeroOperador;
	}

	public void setNumeroVendedor(String numeroVendedor) {
		this.numeroVendedor = numeroVendedor;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public BigDecimal getRetenciones() {
		return retenciones;
	}

	public void setRetenciones(BigDecimal retenciones) {
		this.retenciones = retenciones;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public BigDecimal getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}

	public void setTipoTrasporte(TipoTrasporte tipoTrasporte) {
		this.tipoTrasporte = tipoTrasporte;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public void setTransporte(String transporte) {
		this.transporte = transporte;
	}

	public BigDecimal getTraslados() {
		return traslados;
	}

	public void setTraslados(BigDecimal traslados) {
		this.traslados = traslados;
	}

	public String getCliente() {
		return cliente;
	}

	public EstatusDocumentoAdmin getEstatus() {
		return estatus;
	}

	public String getFolio() {
		return folio;
	}

	public String getFolioCfd() {
		return folioCfd;
	}

	public String getMoneda() {
		return moneda;
	}

	public String getNombreOperador() {
		return nombreOperador;
	}

	public String getNombreVendedor() {
		return nombreVendedor;
	}

	public String getNombreVendedorCuenta() {
		return nombreVendedorCuenta;
	}

	public String getReferencia() {
		return referencia;
	}

	public String getRfc() {
		return rfc;
	}

	public BigDecimal getTipoCambio() {
		return tipoCambio;
	}

	public String getTransporte() {
		return transporte;
	}
}
