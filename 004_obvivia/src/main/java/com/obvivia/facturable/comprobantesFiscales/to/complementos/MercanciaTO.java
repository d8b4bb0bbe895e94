/*
 * Serializable holder for one goods line of a document, keyed by idMercancia and linked to its
 * document by idDocumento. It carries the customs identification, tariff fraction, quantity, unit
 * id, unit value, dollar value and an active flag, plus a list of DescripcionMercanciaTO entries.
 * The single-argument constructor fills only idDocumento and leaves every other field null for the
 * caller to set.
 */
package com.obvivia.facturable.comprobantesFiscales.to.complementos;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class MercanciaTO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private Integer idMercancia;

	private Integer idDocumento;

	private String noIdentificacion;

	private String fraccionArancelaria;

	private BigDecimal cantidadAduana;

	/**
	 * The unit is referenced by id here, whereas CfdMercanciaTO keeps it as the text unidadAduana.
	 */
	private Integer idUnidad;

	private BigDecimal valorUnitarioAduana;

	private BigDecimal valorDolares;
	
	private Boolean activo;
	
	/**
	 * Serializing a MercanciaTO also serializes this list and its entries, so both must be
	 * serializable at that time, or writing the object fails with NotSerializableException.
	 */
	private List<DescripcionMercanciaTO> descripciones;
	
	public MercanciaTO() {}
	
	public MercanciaTO(Integer idDocumento) {
		this.idDocumento = idDocumento;
	}

	public Integer getIdMercancia() {
		return idMercancia;
	}

	public void setIdMercancia(Integer idMercancia) {
		this.idMercancia = idMercancia;
	}

	public Integer getIdDocumento() {
		return idDocumento;
	}

	public void setIdDocumento(Integer idDocumento) {
		this.idDocumento = idDocumento;
	}

	public String getNoIdentificacion() {
		return noIdentificacion;
	}

	public void setNoIdentificacion(String noIdentificacion) {
		this.noIdentificacion = noIdentificacion;
	}

	public String getFraccionArancelaria() {
		return fraccionArancelaria;
	}

	public void setFraccionArancelaria(String fraccionArancelaria) {
		this.fraccionArancelaria = fraccionArancelaria;
	}

	public BigDecimal getCantidadAduana() {
		return cantidadAduana;
	}

	public void setCantidadAduana(BigDecimal cantidadAduana) {
		this.cantidadAduana = cantidadAduana;
	}

	public Integer getIdUnidad() {
		return idUnidad;
	}

	public void setIdUnidad(Integer idUnidad) {
		this.idUnidad = idUnidad;
	}

	public BigDecimal getValorUnitarioAduana() {
		return valorUnitarioAduana;
	}

	public void setValorUnitarioAduana(BigDecimal valorUnitarioAduana) {
		this.valorUnitarioAduana = valorUnitarioAduana;
	}

	public BigDecimal getValorDolares() {
		return valorDolares;
	}

	public void setValorDolares(BigDecimal valorDolares) {
		this.valorDolares = valorDolares;
	}

	public List<DescripcionMercanciaTO> getDescripciones() {
		return descripciones;
	}

	public void setDescripciones(List<DescripcionMercanciaTO> descripciones) {
		this.descripciones = descripciones;
	}

	public Boolean getActivo() {
		return activo;
	}

	public void setActivo(Boolean activo) {
		this.activo = activo;
	}
}
