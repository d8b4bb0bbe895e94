/*
 * Carries the filters for a product sales report: sale type, date range, client, product, product
 * type, seller, selling user, return status and whether sales without a cut are included. It only
 * stores values.
 */
package com.obvivia.facturable.extra.pos.domain.reportes;

import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

public class RptVentasProductoRequest {
	/**
	 * Unlike the other request types here, tipo has no default and stays null until setTipo is
	 * called.
	 */
	private TipoVentaPos tipo;
	private RangoFechasVO rango;
	/**
	 * Unset int filters stay 0, so here an unset id reads the same as an id of 0.
	 */
	private int clienteId;
	private int productoId;
	private int tipoProductoId;
	private int vendedorId;
	private boolean incluirSinCorte;
	private int usuarioVentaId;
	/**
	 * An int id, unlike the enum-typed status filters in the sale search requests.
	 */
	private int devolucionEstatusId;
	
	public RangoFechasVO getRango() {
		return rango;
	}
	public void setRango(RangoFechasVO rango) {
		this.rango = rango;
	}
	public int getClienteId() {
		return clienteId;
	}
	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}
	public int getProductoId() {
		return productoId;
	}
	public void setProductoId(int productoId) {
		this.productoId = productoId;
	}
	public int getTipoProductoId() {
		return tipoProductoId;
	}
	public void setTipoProductoId(int tipoProductoId) {
		this.tipoProductoId = tipoProductoId;
	}
	public boolean isIncluirSinCorte() {
		return incluirSinCorte;
	}
	public void setIncluirSinCorte(boolean incluirSinCorte) {
		this.incluirSinCorte = incluirSinCorte;
	}
	public TipoVentaPos getTipo() {
		return tipo;
	}
	public void setTipo(TipoVentaPos tipo) {
		this.tipo = tipo;
	}
	public int getVendedorId() {
		return vendedorId;
	}
	public void setVendedorId(int vendedorId) {
		this.vendedorId = vendedorId;
	}
	public int getUsuarioVentaId() {
		return usuarioVentaId;
	}
	
	public void setUsuarioVentaId(int usuarioVentaId) {
		this.usuarioVentaId = usuarioVentaId;
	}
	public int getDevolucionEstatusId() {
		return devolucionEstatusId;
	}
	public void setDevolucionEstatusId(int devolucionEstatusId) {
		this.devolucionEstatusId = devolucionEstatusId;
	}
	
	

}
