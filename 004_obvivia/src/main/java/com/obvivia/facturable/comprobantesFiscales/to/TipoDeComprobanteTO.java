/*
 * Serializable holder for a TipoDeComprobante record: an Integer key, a name, an Integer activo
 * flag, a claveSAT text and a BigDecimal valorMaximo, exposed through getters and setters and
 * printed by toString.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * @ClaseTO TO para la clase TipoDeComprobante
 */
public class TipoDeComprobanteTO implements Serializable{

	/**
	 * Pinned at 1L, so Java serialization uses this value instead of one computed from the class
	 * shape. Added or removed fields are then read as defaults or skipped, instead of raising
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private Integer idTipoDeComprobante;
	private String nombreTipoDeComprobante;
	/**
	 * activo is an Integer, not a boolean, so it can be null, and the meaning of each number is
	 * set outside this class.
	 */
	private Integer activo;
	private String claveSAT;
	/**
	 * BigDecimal keeps valorMaximo exact; nothing here ties it to any other field.
	 */
	private BigDecimal valorMaximo;



	public Integer getidTipoDeComprobante() {
		return idTipoDeComprobante;
	}


	public void setidTipoDeComprobante(Integer idTipoDeComprobante) {
		this.idTipoDeComprobante = idTipoDeComprobante;
	}


	public String getNombreTipoDeComprobante() {
		return nombreTipoDeComprobante;
	}


	public void setNombreTipoDeComprobante(String nombreTipoDeComprobante) {
		this.nombreTipoDeComprobante = nombreTipoDeComprobante;
	}


	public Integer getactivo() {
		return activo;
	}


	public void setactivo(Integer activo) {
		this.activo = activo;
	}


	public String getClaveSAT() {
		return claveSAT;
	}


	public void setClaveSAT(String claveSAT) {
		this.claveSAT = claveSAT;
	}


	public BigDecimal getValorMaximo() {
		return valorMaximo;
	}


	public void setValorMaximo(BigDecimal valorMaximo) {
		this.valorMaximo = valorMaximo;
	}


	@Override
	public String toString() {
		return "TipoDeComprobanteTO [idTipoDeComprobante=" + idTipoDeComprobante + ", nombreTipoDeComprobante="
				+ nombreTipoDeComprobante + ", activo=" + activo + ", claveSAT=" + claveSAT + ", valorMaximo="
				+ valorMaximo + "]";
	}



}
