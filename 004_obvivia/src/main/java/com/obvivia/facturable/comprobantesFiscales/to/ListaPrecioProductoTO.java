package com.obvivia.facturable.comprobantesFiscales.to;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Serializable per-product margin entry of a price list; every field is a nullable wrapper.
 */
public class ListaPrecioProductoTO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer idListaPrecio;
	private Integer idProducto;
	private TipoMargenPrecio tipoMargen;
	private BigDecimal margen;
	/**
	 * Boolean wrapper, so activo can be null as well as true or false; unboxing a null here throws
	 * NullPointerException.
	 */
	private Boolean activo;
	
	
	/**
	 * @return the idListaPrecio
	 */
	public Integer getIdListaPrecio() {
		return idListaPrecio;
	}
	/**
	 * @param idListaPrecio the idListaPrecio to set
	 */
	public void setIdListaPrecio(Integer idListaPrecio) {
		this.idListaPrecio = idListaPrecio;
	}
	/**
	 * @return the idProducto
	 */
	public Integer getIdProducto() {
		return idProducto;
	}
	/**
	 * @param idProducto the idProducto to set
	 */
	public void setIdProducto(Integer idProducto) {
		this.idProducto = idProducto;
	}
	/**
	 * @return the tipoMargen
	 */
	public TipoMargenPrecio getTipoMargen() {
		return tipoMargen;
	}
	/**
	 * @param tipoMargen the tipoMargen to set
	 */
	public void setTipoMargen(TipoMargenPrecio tipoMargen) {
		this.tipoMargen = tipoMargen;
	}
	/**
	 * @return the margen
	 */
	public BigDecimal getMargen() {
		return margen;
	}
	/**
	 * @param margen the margen to set
	 */
	public void setMargen(BigDecimal margen) {
		this.margen = margen;
	}
	/**
	 * @return the activo
	 */
	public Boolean getActivo() {
		return activo;
	}
	/**
	 * @param activo the activo to set
	 */
	public void setActivo(Boolean activo) {
		this.activo = activo;
	}
	@Override
	public String toString() {
		return "ListaPrecioProductoTO [idListaPrecio=" + idListaPrecio + ", idProducto=" + idProducto + ", tipoMargen="
				+ tipoMargen + ", margen=" + margen + ", activo=" + activo + "]";
	}
	
}
