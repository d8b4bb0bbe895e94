/*
 * Holds the header of a recurring invoice schedule: the client id, a start and end date, comments,
 * and the active, prefacturar and consolidar flags, together with its ProgramacionDetalle lines.
 * Every setter returns this, so a schedule can be built in one chained expression. The line list
 * starts empty and is exposed directly, so callers add lines through getDetalles().
 */
package com.obvivia.facturable.comprobantesFiscales.to.recurrente;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class ProgramacionFactura {
	private int id;
	private int clienteId;
	/**
	 * Both dates are null until set, and nothing here checks that fechaInicio falls on or before
	 * fechaFin.
	 */
	private LocalDate fechaInicio;
	private LocalDate fechaFin;
	private String comentarios;
	private boolean activo;
	private boolean prefacturar;
	private boolean consolidar;
	/**
	 * Starts as an empty ArrayList so getDetalles returns a list that can be added to at once,
	 * unless setDetalles(null) has been called.
	 */
	private List<ProgramacionDetalle> detalles = new ArrayList<>();
	
	public int getId() {
		return id;
	}
	
	public ProgramacionFactura setId(int id) {
		this.id = id;
		return this;
	}
	
	public int getClienteId() {
		return clienteId;
	}
	
	public ProgramacionFactura setClienteId(int clienteId) {
		this.clienteId = clienteId;
		return this;
	}
	
	public LocalDate getFechaInicio() {
		return fechaInicio;
	}
	
	public ProgramacionFactura setFechaInicio(LocalDate fechaInicio) {
		this.fechaInicio = fechaInicio;
		return this;
	}
	
	public LocalDate getFechaFin() {
		return fechaFin;
	}
	
	public ProgramacionFactura setFechaFin(LocalDate fechaFin) {
		this.fechaFin = fechaFin;
		return this;
	}
	
	public String getComentarios() {
		return comentarios;
	}
	
	public ProgramacionFactura setComentarios(String comentarios) {
		this.comentarios = comentarios;
		return this;
	}
	
	public boolean isActivo() {
		return activo;
	}
	
	public ProgramacionFactura setActivo(boolean activo) {
		this.activo = activo;
		return this;
	}

	public boolean isPrefacturar() {
		return prefacturar;
	}

	public ProgramacionFactura setPrefacturar(boolean prefacturar) {
		this.prefacturar = prefacturar;
		return this;
	}
	
	public boolean isConsolidar() {
		return consolidar;
	}
	
	public ProgramacionFactura setConsolidar(boolean consolidar) {
		this.consolidar = consolidar;
		return this;
	}

	/**
	 * Returns the stored list itself, so adding or removing through it changes this schedule.
	 */
	public List<ProgramacionDetalle> getDetalles() {
		return detalles;
	}

	/**
	 * Keeps the caller's list reference as given, so later changes to that list show up here, and
	 * null replaces the initial empty list.
	 */
	public ProgramacionFactura setDetalles(List<ProgramacionDetalle> detalles) {
		this.detalles = detalles;
		return this;
	}
	
}
