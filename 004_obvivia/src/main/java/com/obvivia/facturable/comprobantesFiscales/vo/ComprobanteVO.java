/*
 * Adds the document, receipt, receipt-type and parent-document identifiers to what
 * ComprobanteBaseVO provides, exposed through plain accessors.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

/**
 * Class que agrupa datos para el uso de comprobantes
 * 
 * 
 */
public class ComprobanteVO extends ComprobanteBaseVO{

	private Integer idDocumento;

	private Integer idComprobante;

	/**
	 * This is a primitive int, so an unset type reads as 0 rather than null, unlike the other
	 * three identifiers.
	 */
	private int idTipoComprobante;
	
	private Integer documentoPadre;
	
	public Integer getIdDocumento() {
		return idDocumento;
	}

	public void setIdDocumento(Integer idDocumento) {
		this.idDocumento = idDocumento;
	}

	public Integer getIdComprobante() {
		return idComprobante;
	}

	public void setIdComprobante(Integer idComprobante) {
		this.idComprobante = idComprobante;
	}

	public int getIdTipoComprobante() {
		return idTipoComprobante;
	}

	public void setIdTipoComprobante(int idTipoComprobante) {
		this.idTipoComprobante = idTipoComprobante;
	}

	public Integer getDocumentoPadre() {
		return documentoPadre;
	}

	public void setDocumentoPadre(Integer documentoPadre) {
		this.documentoPadre = documentoPadre;
	}

	/**
	 * Prints only these four identifiers, not the fields inherited from ComprobanteBaseVO.
	 */
	@Override
	public String toString() {
		return "ComprobanteVO [idDocumento=" + idDocumento + ", idComprobante=" + idComprobante
				+ ", idTipoComprobante=" + idTipoComprobante + ", documentoPadre=" + documentoPadre + "]";
	}
}
