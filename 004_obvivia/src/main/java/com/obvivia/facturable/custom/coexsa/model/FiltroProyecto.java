/*
 * Carries the criteria for selecting projects: clienteId, estatus, a RangoFechasVO date range,
 * unidadNegocioId and the incluirPartidas flag. The class only stores these values, and any field
 * left unset keeps the Java default of 0, null or false.
 */
package com.obvivia.facturable.custom.coexsa.model;

import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

public class FiltroProyecto {

	private int clienteId;
	/**
	 * Null when unset.
	 */
	private ProyectoEstatus estatus;
	private RangoFechasVO rango;
	private boolean incluirPartidas;
	private int unidadNegocioId;
	
	public int getClienteId() {
		return clienteId;
	}
	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}
	public ProyectoEstatus getEstatus() {
		return estatus;
	}
	public void setEstatus(ProyectoEstatus estatus) {
		this.estatus = estatus;
	}
	public RangoFechasVO getRango() {
		return rango;
	}
	public void setRango(RangoFechasVO rango) {
		this.rango = rango;
	}
	public boolean isIncluirPartidas() {
		return incluirPartidas;
	}
	public void setIncluirPartidas(boolean incluirPartidas) {
		this.incluirPartidas = incluirPartidas;
	}
	public int getUnidadNegocioId() {
		return unidadNegocioId;
	}
	public void setUnidadNegocioId(int unidadNegocioId) {
		this.unidadNegocioId = unidadNegocioId;
	}
	
}
