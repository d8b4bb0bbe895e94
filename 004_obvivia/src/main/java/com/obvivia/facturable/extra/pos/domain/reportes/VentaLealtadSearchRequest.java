/*
 * Carries the filters for a loyalty sale search: folio, date range, register, client, branch, cut,
 * product and category. It only stores values and, unlike the point-of-sale requests, has no sale
 * type or status field.
 */
package com.obvivia.facturable.extra.pos.domain.reportes;

import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

public class VentaLealtadSearchRequest {

	/**
	 * folio and rangoFecha stay null until set, and every int id stays 0.
	 */
	private String folio;
	private RangoFechasVO rangoFecha;
	private int cajaId;
	private int clienteId;

	private int sucursalId;
	private int corteId;
	
	/**
	 * Product and category ids sit apart from the place filters above, each with only a plain
	 * getter and setter.
	 */
	private int productoId;
	private int categoriaId;
	
	public String getFolio() {
		return folio;
	}
	public void setFolio(String folio) {
		this.folio = folio;
	}
	public int getCajaId() {
		return cajaId;
	}
	public void setCajaId(int cajaId) {
		this.cajaId = cajaId;
	}
	public int getClienteId() {
		return clienteId;
	}
	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}
	public RangoFechasVO getRangoFecha() {
		return rangoFecha;
	}
	public void setRangoFecha(RangoFechasVO rangoFecha) {
		this.rangoFecha = rangoFecha;
	}
	public int getSucursalId() {
		return sucursalId;
	}
	public void setSucursalId(int sucursalId) {
		this.sucursalId = sucursalId;
	}
	public int getCorteId() {
		return corteId;
	}
	public void setCorteId(int corteId) {
		this.corteId = corteId;
	}
	public int getProductoId() {
		return productoId;
	}
	public void setProductoId(int productoId) {
		this.productoId = productoId;
	}
	public int getCategoriaId() {
		return categoriaId;
	}
	public void setCategoriaId(int categoriaId) {
		this.categoriaId = categoriaId;
	}
	
	
	
}
