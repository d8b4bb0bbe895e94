package com.obvivia.facturable.extra.pos.domain.reportes;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Result row of a sale's loyalty points. ventaId is a long while clienteId is an int.
 */
public class VentasLealtadResult {

	private LocalDateTime fecha;
	private int clienteId;
	private String cliente;
	private long ventaId;
	private String folio;
	private BigDecimal puntosGanados;
	private BigDecimal puntosGastados;
	/**
	 * puntosRestantes is stored as given, and nothing here derives it from the points earned and
	 * spent. All three start null rather than zero.
	 */
	private BigDecimal puntosRestantes;

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public int getClienteId() {
		return clienteId;
	}

	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}

	public String getCliente() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public long getVentaId() {
		return ventaId;
	}

	public void setVentaId(long ventaId) {
		this.ventaId = ventaId;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public BigDecimal getPuntosGanados() {
		return puntosGanados;
	}

	public void setPuntosGanados(BigDecimal puntosGanados) {
		this.puntosGanados = puntosGanados;
	}

	public BigDecimal getPuntosGastados() {
		return puntosGastados;
	}

	public void setPuntosGastados(BigDecimal puntosGastados) {
		this.puntosGastados = puntosGastados;
	}

	public BigDecimal getPuntosRestantes() {
		return puntosRestantes;
	}

	public void setPuntosRestantes(BigDecimal puntosRestantes) {
		this.puntosRestantes = puntosRestantes;
	}
}
