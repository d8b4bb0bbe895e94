/*
 * Plain holder for one goods item of a complement: its identification, tariff fraction, customs
 * quantity, unit and unit value, a dollar value, and a list of CfdDescripcionEspecificaTO entries
 * with brand, model and serial details. The item links to its complement through idComplemento,
 * and each description points back through its own idMercancia. It is not Serializable, unlike
 * MercanciaTO, which keys similar data by document and unit id.
 */
package com.obvivia.facturable.comprobantesFiscales.to.complementos;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CfdMercanciaTO {
    private Integer idMercancia;
    private Integer idComplemento;
    private String noIdentificacion;
    private String fraccionArencelaria;
    private BigDecimal cantidadAduana;
    private String unidadAduana;
    private BigDecimal valorUnitarioAduana;
    private BigDecimal valorDolares;
    /**
     * Null until setDescripciones is called; the setter stores the caller's list itself, so later
     * changes to that list show up here.
     */
    private ArrayList<CfdDescripcionEspecificaTO> descripciones;
	public ArrayList<CfdDescripcionEspecificaTO> getDescripciones() {
		return descripciones;
	}
	public void setDescripciones(ArrayList<CfdDescripcionEspecificaTO> descripciones) {
		this.descripciones = descripciones;
	}
	public Integer getIdMercancia() {
		return idMercancia;
	}
	public void setIdMercancia(Integer idMercancia) {
		this.idMercancia = idMercancia;
	}
	public Integer getIdComplemento() {
		return idComplemento;
	}
	public void setIdComplemento(Integer idComplemento) {
		this.idComplemento = idComplemento;
	}
	public String getNoIdentificacion() {
		return noIdentificacion;
	}
	public void setNoIdentificacion(String noIdentificacion) {
		this.noIdentificacion = noIdentificacion;
	}
	public String getFraccionArencelaria() {
		return fraccionArencelaria;
	}
	public void setFraccionArencelaria(String fraccionArencelaria) {
		this.fraccionArencelaria = fraccionArencelaria;
	}
	public BigDecimal getCantidadAduana() {
		return cantidadAduana;
	}
	public void setCantidadAduana(BigDecimal cantidadAduana) {
		this.cantidadAduana = cantidadAduana;
	}
	public String getUnidadAduana() {
		return unidadAduana;
	}
	public void setUnidadAduana(String unidadAduana) {
		this.unidadAduana = unidadAduana;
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
	@Override
	public String toString() {
		// descripciones is left out of this text, and each BigDecimal prints with its own
		// toString, so a value built as new BigDecimal("1E+3") shows as 1E+3 rather than 1000.
		return "CfdMercanciaTO [idMercancia=" + idMercancia + ", idComplemento=" + idComplemento + ", noIdentificacion="
				+ noIdentificacion + ", fraccionArencelaria=" + fraccionArencelaria + ", cantidadAduana="
				+ cantidadAduana + ", unidadAduana=" + unidadAduana + ", valorUnitarioAduana=" + valorUnitarioAduana
				+ ", valorDolares=" + valorDolares + "]";
	}
    
    
}
