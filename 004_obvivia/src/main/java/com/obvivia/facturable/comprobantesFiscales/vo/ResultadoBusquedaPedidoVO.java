package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.toolkit.to.Totalizado;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class ResultadoBusquedaPedidoVO implements Totalizado {
	private BigDecimal subtotal;

	private String cliente;
	private EstatusDocumentoAdmin estatus;
	private boolean facturada;
	private LocalDateTime fecha;
	/**
	 * The delivery and fill dates are LocalDate and hold no time of day, unlike fecha, which keeps
	 * the time.
	 */
	private LocalDate fechaEntrega;
	private LocalDate fechaSurtido;
	private String folio;
	private String folioFactura;
	private String folioRemision;
	private int idCliente;
	private int idDocumento;
	private int idVendedor;
	private int idVendedorTitular;
	/**
	 * Keeps the MonedaTO reference it is given, so changes made to that object elsewhere show
	 * here.
	 */
	private MonedaTO moneda;
	private BigDecimal retenciones;
	private TiposComprobante tipoReferencia;
	private BigDecimal total;
	private BigDecimal traslados;
	private String vendedor;
	private String vendedorTitular;

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	public String getCliente() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public EstatusDocumentoAdmin getEstatus() {
		return estatus;
	}

	public void setEstatus(EstatusDocumentoAdmin estatus) {
		this.estatus = estatus;
	}

	public boolean isFacturada() {
		return facturada;
	}

	public void setFacturada(boolean facturada) {
		this.facturada = facturada;
	}

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public void setFechaEntrega(LocalDate fechaEntrega) {
		this.fechaEntrega = fechaEntrega;
	}

	public void setFechaSurtido(LocalDate fechaSurtido) {
		this.fechaSurtido = fechaSurtido;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public String getFolioFactura() {
		return folioFactura;
	}

	public void setFolioFactura(String folioFactura) {
		this.folioFactura = folioFactura;
	}

	public String getFolioRemision() {
		return folioRemision;
	}

	public void setFolioRemision(String folioRemision) {
		this.folioRemision = folioRemision;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	/**
	 * Boxes the int id, so callers never get null; an unset id reads as 0.
	 */
	public Integer getIdDocumento() {
		return idDocumento;
	}

	public void setIdDocumento(int idDocumento) {
		this.idDocumento = idDocumento;
	}

	public void setIdVendedor(int idVendedor) {
		this.idVendedor = idVendedor;
	}

	public void setIdVendedorTitular(int idVendedorTitular) {
		this.idVendedorTitular = idVendedorTitular;
	}

	public MonedaTO getMoneda() {
		return moneda;
	}

	public void setMoneda(MonedaTO moneda) {
		this.moneda = moneda;
	}

	public void setRetenciones(BigDecimal retenciones) {
		this.retenciones = retenciones;
	}

	public void setTipoReferencia(TiposComprobante tipoReferencia) {
		this.tipoReferencia = tipoReferencia;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public void setTraslados(BigDecimal traslados) {
		this.traslados = traslados;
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

	/**
	 * Subtotal is null until setSubtotal runs, and this override returns that null unchanged.
	 */
	@Override
	public BigDecimal getSubtotal() {
		return subtotal;
	}

	/**
	 * Widens the int document id to long for Totalizado. It returns the same value as
	 * getIdDocumento, so 42 becomes 42L.
	 */
	@Override
	public long getId() {
		return idDocumento;
	}
}
