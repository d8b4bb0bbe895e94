package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.ventas.enums.TipoReceptorCotizacion;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Search-result row for a quotation. Amounts are BigDecimal so decimal values stay exact, and each
 * stays null until its setter runs. The int ids default to 0. The three dates are LocalDateTime,
 * which holds no zone or offset.
 */
public class ResultadoBusquedaCotizacionVO {
	private EstatusDocumentoAdmin estatus;
	private LocalDateTime fecha;
	private LocalDateTime fechaEntrega;
	private LocalDateTime fechaEstimada;
	private String folio;
	private int idDocumento;
	private int idReceptor;
	private String referencia;
	private BigDecimal retenciones;
	private BigDecimal subtotal;
	private TipoReceptorCotizacion tipoReceptor;
	private BigDecimal total;
	private BigDecimal traslados;

	public EstatusDocumentoAdmin getEstatus() {
		return estatus;
	}

	public LocalDateTime getFecha() {
		return fecha;
	}

	public LocalDateTime getFechaEstimada() {
		return fechaEstimada;
	}

	public String getFolio() {
		return folio;
	}

	public int getIdDocumento() {
		return idDocumento;
	}

	/**
	 * Boxes the int field, so the result is never null. An id that was never set reads as 0, not
	 * null.
	 */
	public Integer getIdReceptor() {
		return idReceptor;
	}

	public String getReferencia() {
		return referencia;
	}

	public TipoReceptorCotizacion getTipoReceptor() {
		return tipoReceptor;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setEstatus(EstatusDocumentoAdmin estatus) {
		this.estatus = estatus;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public void setFechaEntrega(LocalDateTime fechaEntrega) {
		this.fechaEntrega = fechaEntrega;
	}

	public void setFechaEstimada(LocalDateTime fechaEstimada) {
		this.fechaEstimada = fechaEstimada;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public void setIdDocumento(int idDocumento) {
		this.idDocumento = idDocumento;
	}

	public void setIdReceptor(int idReceptor) {
		this.idReceptor = idReceptor;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public void setRetenciones(BigDecimal retenciones) {
		this.retenciones = retenciones;
	}

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	public void setTipoReceptor(TipoReceptorCotizacion tipoReceptor) {
		this.tipoReceptor = tipoReceptor;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public void setTraslados(BigDecimal traslados) {
		this.traslados = traslados;
	}
}
