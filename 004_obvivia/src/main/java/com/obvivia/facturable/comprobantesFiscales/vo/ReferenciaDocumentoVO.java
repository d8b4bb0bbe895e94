package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.to.documento.ReferenciaDocumentoTO;
import java.math.BigDecimal;

public class ReferenciaDocumentoVO {
	private String fecha;
	private String folio;
	private int idCliente;
	/**
	 * idDocumentoDestino is the only nullable id here. The other ids are ints and read 0 when
	 * unset.
	 */
	private Integer idDocumentoDestino;
	private int idDocumentoOriginal;
	private int idEstatus;
	private int idTipoComprobante;
	private String moneda;
	private String serie;
	private BigDecimal total;
	private String UUID;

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

	public int getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public void setIdDocumentoDestino(Integer idDocumentoDestino) {
		this.idDocumentoDestino = idDocumentoDestino;
	}

	public int getIdDocumentoOriginal() {
		return idDocumentoOriginal;
	}

	public void setIdDocumentoOriginal(int idDocumentoOriginal) {
		this.idDocumentoOriginal = idDocumentoOriginal;
	}

	public int getIdEstatus() {
		return idEstatus;
	}

	public void setIdEstatus(int idEstatus) {
		this.idEstatus = idEstatus;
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

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String UUID) {
		this.UUID = UUID;
	}

	/**
	 * Link row stored for this reference: original document, its UUID and the destination.
	 */
	public ReferenciaDocumentoTO toReferenciaDocumentoTO() {
		ReferenciaDocumentoTO to = new ReferenciaDocumentoTO();
		// Only the original id, UUID and destination are copied. fecha, folio, serie, moneda,
		// total, idCliente, idEstatus and idTipoComprobante are not carried over.
		to.setIdDocumentoOriginal(idDocumentoOriginal);
		to.setUUIDOriginal(UUID);
		// The destination is copied only when present, so a null idDocumentoDestino never reaches
		// the TO.
		if (idDocumentoDestino != null)
			to.setIdDocumentoDestino(idDocumentoDestino);
		return to;
	}
}
