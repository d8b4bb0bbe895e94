/*
 * Pairs a product id with a price list and a margin, and converts that pairing into a
 * ListaPrecioProductoTO. The editable flag and the calculated price exist only on this object and
 * are not carried into that TO.
 */
package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;

import java.math.BigDecimal;

public class ListaPrecioProductoVO {

	private int productoId;
	private ListaPrecioTO lista;
	private TipoMargenPrecio tipoMargen;
	private BigDecimal margen;
	/**
	 * Starts true, so a new instance is editable until setEditable(false) is called.
	 */
	private boolean editable = true;
	private BigDecimal precioCalculado;

	public int getProductoId() {
		return productoId;
	}

	public void setProductoId(int productoId) {
		this.productoId = productoId;
	}

	public ListaPrecioTO getLista() {
		return lista;
	}

	public void setLista(ListaPrecioTO lista) {
		this.lista = lista;
	}

	public BigDecimal getMargen() {
		return margen;
	}

	public void setMargen(BigDecimal margen) {
		this.margen = margen;
	}

	public TipoMargenPrecio getTipoMargen() {
		return tipoMargen;
	}

	public void setTipoMargen(TipoMargenPrecio tipoMargen) {
		this.tipoMargen = tipoMargen;
	}

	/**
	 * Always marks the result active, and copies the margin type and margin by reference. It reads
	 * the list id through getLista(), so calling it before setLista throws NullPointerException;
	 * productoId is copied as is and is 0 if it was never set.
	 */
	public ListaPrecioProductoTO toListaPrecioProductoTO() {
		ListaPrecioProductoTO resultado = new ListaPrecioProductoTO();
		resultado.setActivo(true);
		resultado.setIdListaPrecio(getLista().getIdListaPrecio());
		resultado.setIdProducto(getProductoId());
		resultado.setTipoMargen(tipoMargen);
		resultado.setMargen(margen);
		return resultado;
	}

	@Override
	public String toString() {
		// Leaves out editable and precioCalculado.
		return "ListaPrecioProductoVO [productoId=" + productoId + ", lista=" + lista + ", tipoMargen="
				+ tipoMargen + ", margen=" + margen + "]";
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public BigDecimal getPrecioCalculado() {
		return precioCalculado;
	}

	public void setPrecioCalculado(BigDecimal precioCalculado) {
		this.precioCalculado = precioCalculado;
	}

}
