/*
 * Carries the filter for a price-history query as bean properties: product, price list, user, date
 * range and kind of price change.
 */
package com.obvivia.facturable.ventas.vo;

import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.TipoCambioPrecio;

public class FiltroHistoricoPrecioVO {

	/**
	 * The id fields are primitive ints, so an id that was never set reads as 0 rather than null.
	 */
	private int productoId; 
	private int listaPrecioId; 
	private RangoFechasVO fecha; 
	private int usuarioId; 
	/**
	 * Stays null when no change kind was set.
	 */
	private TipoCambioPrecio tipoCambio; 
	
	public int getProductoId() {
		return productoId;
	}
	public void setProductoId(int productoId) {
		this.productoId = productoId;
	}
	public int getListaPrecioId() {
		return listaPrecioId;
	}
	public void setListaPrecioId(int listaPrecioId) {
		this.listaPrecioId = listaPrecioId;
	}
	public RangoFechasVO getFecha() {
		return fecha;
	}
	public void setFecha(RangoFechasVO fecha) {
		this.fecha = fecha;
	}
	public int getUsuarioId() {
		return usuarioId;
	}
	public void setUsuarioId(int usuarioId) {
		this.usuarioId = usuarioId;
	}
	public TipoCambioPrecio getTipoCambio() {
		return tipoCambio;
	}
	public void setTipoCambio(TipoCambioPrecio tipoCambio) {
		this.tipoCambio = tipoCambio;
	} 
	
}
