package com.obvivia.facturable.extra.pos.domain;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class VentaCredito {

	/**
	 * restante, pagado and total are stored as given and are not derived from one another here, so
	 * setting pagado leaves restante unchanged.
	 */
	private BigDecimal restante;
	private BigDecimal pagado;
	/**
	 * A long sale id, while clienteId is int.
	 */
	private long ventaId;
	private int clienteId;
	private BigDecimal total;
	private String folio;
	private LocalDateTime fecha;

	public BigDecimal getRestante() {
		return restante;
	}

	public void setRestante(BigDecimal restante) {
		this.restante = restante;
	}

	public BigDecimal getPagado() {
		return pagado;
	}

	public void setPagado(BigDecimal pagado) {
		this.pagado = pagado;
	}

	public long getVentaId() {
		return ventaId;
	}

	public void setVentaId(long ventaId) {
		this.ventaId = ventaId;
	}

	public int getClienteId() {
		return clienteId;
	}

	public void setClienteId(int clienteId) {
		this.clienteId = clienteId;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}
}
