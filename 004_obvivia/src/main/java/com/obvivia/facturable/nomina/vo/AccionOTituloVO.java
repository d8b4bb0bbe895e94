/*
 * Serializable pair of amounts, valorMercado and precioAlOtorgarse, with isCompleto reporting
 * whether both hold usable values.
 */
package com.obvivia.facturable.nomina.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.math.BigDecimal;

public class AccionOTituloVO implements Serializable{
	private static final long serialVersionUID = -8809252805866958582L;
	
	private BigDecimal valorMercado;
	private BigDecimal precioAlOtorgarse;
	public BigDecimal getValorMercado() {
		return valorMercado;
	}
	public void setValorMercado(BigDecimal valorMercado) {
		this.valorMercado = valorMercado;
	}
	public BigDecimal getPrecioAlOtorgarse() {
		return precioAlOtorgarse;
	}
	public void setPrecioAlOtorgarse(BigDecimal precioAlOtorgarse) {
		this.precioAlOtorgarse = precioAlOtorgarse;
	}
	/**
	 * Returns a boxed Boolean that is true only when both amounts are non-null and strictly
	 * positive. For example, valorMercado 120 with precioAlOtorgarse 0 gives false. Jackson skips
	 * it.
	 */
	@JsonIgnore
	public Boolean isCompleto(){		
		return (valorMercado!=null && precioAlOtorgarse!=null && BigDecimal.ZERO.compareTo(valorMercado) == -1 && BigDecimal.ZERO.compareTo(precioAlOtorgarse) == -1);
	}
	@Override
	public String toString() {
		return "AccionOTituloVO [valorMercado=" + valorMercado + ", precioAlOtorgarse=" + precioAlOtorgarse + "]";
	}	
}
