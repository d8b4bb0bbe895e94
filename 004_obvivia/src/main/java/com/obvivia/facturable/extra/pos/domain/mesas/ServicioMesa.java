package com.obvivia.facturable.extra.pos.domain.mesas;

import java.time.LocalDateTime;

/**
 * Mutable bean with no checks: inicio and estatus stay null and the int ids read 0 until set, and
 * nothing here ties mesaId, meseroId or ventaId to existing records.
 */
public class ServicioMesa {

	private LocalDateTime inicio;
	private int mesaId;
	private int meseroId;
	private int comensales;
	private int ventaId;
	private EstatusServicioMesa estatus;
	private int id;

	public LocalDateTime getInicio() {
		return inicio;
	}

	public void setInicio(LocalDateTime inicio) {
		this.inicio = inicio;
	}

	public int getMesaId() {
		return mesaId;
	}

	public void setMesaId(int mesaId) {
		this.mesaId = mesaId;
	}

	public int getMeseroId() {
		return meseroId;
	}

	public void setMeseroId(int meseroId) {
		this.meseroId = meseroId;
	}

	public int getComensales() {
		return comensales;
	}

	public void setComensales(int comensales) {
		this.comensales = comensales;
	}

	public int getVentaId() {
		return ventaId;
	}

	public void setVentaId(int ventaId) {
		this.ventaId = ventaId;
	}

	public EstatusServicioMesa getEstatus() {
		return estatus;
	}

	public void setEstatus(EstatusServicioMesa estatus) {
		this.estatus = estatus;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
