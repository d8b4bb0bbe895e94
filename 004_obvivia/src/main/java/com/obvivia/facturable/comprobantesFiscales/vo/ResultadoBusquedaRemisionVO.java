package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.empresa.to.MonedaTO;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Search-result row for remisiones. Unlike the order row, fechaEntrega here keeps the time of day
 * as a LocalDateTime.
 */
public class ResultadoBusquedaRemisionVO {
	private String cliente;
	private EstatusDocumentoAdmin estatus;
	/**
	 * Defaults to false until setFacturada(true) is called.
	 */
	private boolean facturada;
	private LocalDateTime fecha;
	private LocalDateTime fechaEntrega;
	private String folio;
	private int idCliente;
	private int idDocumento;
	private MonedaTO moneda;
	private BigDecimal retenciones;
	private BigDecimal subtotal;
	private BigDecimal total;
	private BigDecimal traslados;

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

	public LocalDateTime getFechaEntrega() {
		return fechaEntrega;
	}

	public void setFechaEntrega(LocalDateTime fechaEntrega) {
		this.fechaEntrega = fechaEntrega;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public int getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	/**
	 * Boxes the int id, so the result is never null; an unset id reads as 0.
	 */
	public Integer getIdDocumento() {
		return idDocumento;
	}

	public void setIdDocumento(int idDocumento) {
		this.idDocumento = idDocumento;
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

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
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
}
