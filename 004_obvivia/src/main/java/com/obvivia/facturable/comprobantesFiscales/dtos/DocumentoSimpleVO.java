package com.obvivia.facturable.comprobantesFiscales.dtos;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Summary row of one document. folio, idDocumento, idMoneda and idTipoComprobante are int, so an
 * absent value reads as 0, not null; total, estatus and the strings stay null until set.
 */
public class DocumentoSimpleVO {
	private EstatusDocumento estatus;
	private LocalDateTime fecha;
	private int folio;
	private int idDocumento;
	private int idMoneda;
	private int idTipoComprobante;
	private String moneda;
	private String observaciones;
	private String razonSocial;
	/**
	 * Set independently of rfcEmisor and rfcReceptor; nothing here fills one from the others.
	 */
	private String rfc;
	private String rfcEmisor;
	private String rfcReceptor;
	private String serie;
	/**
	 * BigDecimal keeps the total exact. Compare totals with compareTo, because equals also weighs
	 * scale: 10.0 and 10.00 are not equal.
	 */
	private BigDecimal total;

	public void setEstatus(EstatusDocumento estatus) {
		this.estatus = estatus;
	}

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public int getFolio() {
		return folio;
	}

	public void setFolio(int folio) {
		this.folio = folio;
	}

	public int getIdDocumento() {
		return idDocumento;
	}

	public void setIdDocumento(int idDocumento) {
		this.idDocumento = idDocumento;
	}

	public void setIdMoneda(int idMoneda) {
		this.idMoneda = idMoneda;
	}

	public int getIdTipoComprobante() {
		return idTipoComprobante;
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

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getRfcEmisor() {
		return rfcEmisor;
	}

	public void setRfcEmisor(String rfcEmisor) {
		this.rfcEmisor = rfcEmisor;
	}

	public String getRfcReceptor() {
		return rfcReceptor;
	}

	public void setRfcReceptor(String rfcReceptor) {
		this.rfcReceptor = rfcReceptor;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}
}
