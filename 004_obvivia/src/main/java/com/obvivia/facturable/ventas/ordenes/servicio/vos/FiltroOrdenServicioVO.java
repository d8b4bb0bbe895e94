/*
 * Holds the search and report criteria for service orders, added on top of the inherited
 * accounting report filter. A caller picks a date type and a start and end, and can narrow by
 * customer name or clienterfc, two status codes, folio, branch, customer, seller, collaborator or
 * product, plus a grouping mode. Unset int fields stay 0 and unset references stay null. The code
 * shown does not say how a query reads those defaults, so check the consumer before relying on 0
 * meaning "any".
 */
package com.obvivia.facturable.ventas.ordenes.servicio.vos;

import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.ventas.ordenes.servicio.enums.TipoAgrupamientoOrden;
import com.obvivia.facturable.ventas.ordenes.servicio.enums.TipoFechaOrden;

import java.time.LocalDateTime;

public class FiltroOrdenServicioVO extends FiltroReportesContablesVO{

	/**
	 * Chooses which date the range is applied to; TipoFechaOrden supplies getTipoFechaOS and
	 * getTipoFechaOSP as the two fixed sets of choices.
	 */
	private TipoFechaOrden tipoFecha;
	/**
	 * Both bounds are LocalDateTime, so each one carries a time of day as well as a date.
	 */
	private LocalDateTime fechaInicio;
	private LocalDateTime fechaFin;
	private String clienteNombre;
	private String clienterfc;
	/**
	 * Stored as bare ints, not enum constants; nothing here checks them against the
	 * EstatusOrdenServicio ids 1 to 4.
	 */
	private int estatus;
	private int estatusP;
	private String folio;
	private int sucursal_id;
	private int clienteId;
	private int vendedorId;
	private int colaboradorId;
	private int producto_id;
	private TipoAgrupamientoOrden tipoAgrupamiento;


	public TipoFechaOrden getTipoFecha() {
		return tipoFecha;
	}

	public void setTipoFecha(TipoFechaOrden tipoFecha) {
		this.tipoFecha = tipoFecha;
	}

	public LocalDateTime getFechaInicio() {
		return fechaInicio;
	}

	public void setFechaInicio(LocalDateTime fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	public LocalDateTime getFechaFin() {
		return fechaFin;
	}

	public void setFechaFin(LocalDateTime fechaFin) {
		this.fechaFin = fechaFin;
	}

	public String getClienteNombre() {
		return clienteNombre;
	}

	public void setClienteNombre(String clienteNombre) {
		this.clienteNombre = clienteNombre;
	}

	public String getClienterfc() {
		return clienterfc;
	}

	public void setClienterfc(String clienterfc) {
		this.clienterfc = clienterfc;
	}

	public int getEstatus() {
		return estatus;
	}

	public void setEstatus(int estatus) {
		this.estatus = estatus;
	}

	public int getEstatusP() {
		return estatusP;
	}

	public void setEstatusP(int estatusP) {
		this.estatusP = estatusP;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public int getSucursal_id() {
		return sucursal_id;
	}

	public void setSucursal_id(int sucursal_id) {
		this.sucursal_id = sucursal_id;
	}

	public int getClienteId() {
		return clienteId;
	}

	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}

	public int getVendedorId() {
		return vendedorId;
	}

	public void setVendedorId(int vendedorId) {
		this.vendedorId = vendedorId;
	}

	public int getColaboradorId() {
		return colaboradorId;
	}

	public void setColaboradorId(int colaboradorId) {
		this.colaboradorId = colaboradorId;
	}


	public TipoAgrupamientoOrden getTipoAgrupamiento() {
		return tipoAgrupamiento;
	}

	public void setTipoAgrupamiento(TipoAgrupamientoOrden tipoAgrupamiento) {
		this.tipoAgrupamiento = tipoAgrupamiento;
	}

	public int getProducto_id() {
		return producto_id;
	}

	public void setProducto_id(int producto_id) {
		this.producto_id = producto_id;
	}



}
