package com.obvivia.facturable.cliente.to;

import java.time.LocalDateTime;

public class RegistrosLealtad {

	/**
	 * Stored apart from puntosGanados and puntosGastados, and nothing here keeps them in step. For
	 * example, 100 earned and 30 spent gives 70 remaining only if whoever fills the record sets
	 * 70.
	 */
	private int puntosRestantes;
	private int id;
	private LocalDateTime fecha;
	/**
	 * A LocalDateTime with no zone, so comparing it against the current time depends on which zone
	 * the caller uses.
	 */
	private LocalDateTime vencimiento;
	private int clienteId;
	private int ventaId;
	private int productoId;
	private int puntosGanados;
	private int puntosGastados;

	public int getPuntosRestantes() {
		return puntosRestantes;
	}

	public void setPuntosRestantes(int puntosRestantes) {
		this.puntosRestantes = puntosRestantes;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public LocalDateTime getVencimiento() {
		return vencimiento;
	}

	public void setVencimiento(LocalDateTime vencimiento) {
		this.vencimiento = vencimiento;
	}

	public int getClienteId() {
		return clienteId;
	}

	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}

	public int getVentaId() {
		return ventaId;
	}

	public void setVentaId(int ventaId) {
		this.ventaId = ventaId;
	}

	public int getProductoId() {
		return productoId;
	}

	public void setProductoId(int productoId) {
		this.productoId = productoId;
	}

	public int getPuntosGanados() {
		return puntosGanados;
	}

	public void setPuntosGanados(int puntosGanados) {
		this.puntosGanados = puntosGanados;
	}

	public int getPuntosGastados() {
		return puntosGastados;
	}

	public void setPuntosGastados(int puntosGastados) {
		this.puntosGastados = puntosGastados;
	}
}
