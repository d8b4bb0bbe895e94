/*
 * Serializable catalogue row for a comprobante: its id, its type id, its name, an activo flag, its
 * type name and the SAT key of that type. It has no logic beyond accessors and a toString that
 * lists all six fields.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import java.io.Serializable;

public class ComprobanteTO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private Integer idComprobante;
	private Integer idTipoDeComprobante;
	private String comprobante;
	/**
	 * Integer rather than boolean; this class puts no limit on its values, and it stays null until
	 * set.
	 */
	private Integer activo;
	private String tipoDeComprobante;
	/**
	 * Separate from tipoDeComprobante; nothing here keeps the two consistent.
	 */
	private String claveSATTipoDeComprobante;
	
	/**
	 * The getter and setter names keep the field's lowercase first letter, so any code that binds
	 * by property name must use exactly these names.
	 */
	public Integer getidComprobante() {
		return idComprobante;
	}
	public void setidComprobante(Integer idComprobante) {
		this.idComprobante = idComprobante;
	}
	public Integer getidTipoDeComprobante() {
		return idTipoDeComprobante;
	}
	public void setidTipoDeComprobante(Integer idTipoDeComprobante) {
		this.idTipoDeComprobante = idTipoDeComprobante;
	}
	public String getcomprobante() {
		return comprobante;
	}
	public void setcomprobante(String comprobante) {
		this.comprobante = comprobante;
	}
	public Integer getactivo() {
		return activo;
	}
	public void setactivo(Integer activo) {
		this.activo = activo;
	}
	public String gettipoDeComprobante() {
		return tipoDeComprobante;
	}
	public void settipoDeComprobante(String tipoDeComprobante) {
		this.tipoDeComprobante = tipoDeComprobante;
	}
	public String getClaveSATTipoDeComprobante() {
		return claveSATTipoDeComprobante;
	}
	public void setClaveSATTipoDeComprobante(String claveSATTipoDeComprobante) {
		this.claveSATTipoDeComprobante = claveSATTipoDeComprobante;
	}
	
	@Override
	public String toString() {
		return "ComprobanteTO [idComprobante=" + idComprobante + ", idTipoDeComprobante=" + idTipoDeComprobante
				+ ", comprobante=" + comprobante + ", activo=" + activo + ", tipoDeComprobante=" + tipoDeComprobante
				+ ", claveSATTipoDeComprobante=" + claveSATTipoDeComprobante + "]";
	}

}
