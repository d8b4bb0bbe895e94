/*
 * Mutable increment entry for a lease, holding the parent arrendamientoId, a date and an increment
 * amount.
 */
package com.obvivia.facturable.ventas.arrendamiento;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ArrendamientoIncremento {

	private int id;
	/**
	 * Holds the parent lease's id, kept apart from the parent's incrementos list.
	 */
	private int arrendamientoId;
	private LocalDate fecha;
	/**
	 * BigDecimal stored as given, with no scale or range check; null until set.
	 */
	private BigDecimal incremento;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getArrendamientoId() {
		return arrendamientoId;
	}

	public void setArrendamientoId(int arrendamientoId) {
		this.arrendamientoId = arrendamientoId;
	}

	public LocalDate getFecha() {
		return fecha;
	}

	public void setFecha(LocalDate fecha) {
		this.fecha = fecha;
	}

	public BigDecimal getIncremento() {
		return incremento;
	}

	public void setIncremento(BigDecimal incremento) {
		this.incremento = incremento;
	}

	@Override
	public String toString() {
		return "ArrendamientoIncremento{" +
				"id=" + id +
				", arrendamientoId=" + arrendamientoId +
				", fecha=" + fecha +
				", incremento=" + incremento +
				'}';
	}
}
