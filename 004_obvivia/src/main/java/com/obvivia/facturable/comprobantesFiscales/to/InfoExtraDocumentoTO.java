/*
 * Carries one extra value attached to a document: the document id, an InfoExtraDocumento key, a
 * String value and an optional order. The four constructors fill progressively more fields and
 * leave the rest at their defaults, idDocumento 0 and the others null, and every setter overwrites
 * its field without checks.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;

import java.io.Serializable;

public class InfoExtraDocumentoTO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * A primitive int, so an instance built with the no-argument constructor reports document 0
	 * rather than null.
	 */
	private int idDocumento;
	private InfoExtraDocumento parametro;
	private String valor;
	/**
	 * Integer so it can stay null; only the four-argument constructor or setOrden assigns it.
	 */
	private Integer orden;
	
	
	/**
	 * Leaves idDocumento at 0 and the other fields null until setters run.
	 */
	public InfoExtraDocumentoTO() {		
	}
	public InfoExtraDocumentoTO(int idDocumento) {
		this.idDocumento = idDocumento;
	}
	/**
	 * @param idDocumento
	 * @param parametro
	 * @param valor
	 */
	public InfoExtraDocumentoTO(int idDocumento, InfoExtraDocumento parametro, String valor) {
		this.idDocumento = idDocumento;
		this.parametro = parametro;
		this.valor = valor;
	}
	/**
	 * @param idDocumento
	 * @param parametro
	 * @param valor
	 * @param orden
	 */
	public InfoExtraDocumentoTO(int idDocumento, InfoExtraDocumento parametro, String valor, Integer orden) {
		this.idDocumento = idDocumento;
		this.parametro = parametro;
		this.valor = valor;
		this.orden = orden;
	}
	public int getIdDocumento() {
		return idDocumento;
	}
	public void setIdDocumento(int idDocumento) {
		this.idDocumento = idDocumento;
	}
	public InfoExtraDocumento getParametro() {
		return parametro;
	}
	public void setParametro(InfoExtraDocumento parametro) {
		this.parametro = parametro;
	}
	public String getValor() {
		return valor;
	}
	public void setValor(String valor) {
		this.valor = valor;
	}
	/**
	 * @return the orden
	 */
	public Integer getOrden() {
		return orden;
	}
	/**
	 * @param orden the orden to set
	 */
	public void setOrden(Integer orden) {
		this.orden = orden;
	}
	/**
	 * Prints parametro through the enum's toString and any unset field as null.
	 */
	@Override
	public String toString() {
		return "InfoExtraDocumentoTO [idDocumento=" + idDocumento + ", parametro=" + parametro + ", valor=" + valor
				+ ", orden=" + orden + "]";
	}	
	
}
