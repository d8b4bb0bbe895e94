package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * One comprobante search result row, filled through setters only. retenciones and traslados are
 * kept apart from subtotal and total, and nothing here checks that they add up.
 */
public class ResultadoBusquedaComprobanteExcelVO {
	/**
	 * estatus stays null until set, while idDocumento and idTipoComprobante read 0.
	 */
	private EstatusDocumento estatus;
	private LocalDateTime fecha;
	private String folio;
	private int idDocumento;
	private int idTipoComprobante;
	private String moneda;
	private String observaciones;
	private String razonSocialCliente;
	private BigDecimal retenciones;
	private String rfcCliente;
	private String serie;
	private BigDecimal subtotal;
	private BigDecimal tipoCambio;
	private BigDecimal total;
	private BigDecimal traslados;

	public void setEstatus(EstatusDocumento estatus) {
		this.estatus = estatus;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public void setIdDocumento(int idDocumento) {
		this.idDocumento = idDocumento;
	}

	public void setIdTipoComprobante(int idTipoComprobante) {
		this.idTipoComprobante = idTipoComprobante;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}

	public void setRazonSocialCliente(String razonSocialCliente) {
		this.razonSocialCliente = razonSocialCliente;
	}

	public void setRetenciones(BigDecimal retenciones) {
		this.retenciones = retenciones;
	}

	public void setRfcCliente(String rfcCliente) {
		this.rfcCliente = rfcCliente;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	public void setTipoCambio(BigDecimal tipoCambio) {
		this.tipoCambio = tipoCambio;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public void setTraslados(BigDecimal traslados) {
		this.traslados = traslados;
	}
}
