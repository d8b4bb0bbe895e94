package com.obvivia.facturable.extra.pos.domain.analisis;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * One point of an analysis series: a period label, its date and the accumulated amount, which
 * stays null until set.
 */
public class RptAnalisisResult {

	private String periodo;
	private LocalDateTime fecha;
	private BigDecimal acumulado;

	public String getPeriodo() {
		return periodo;
	}

	public void setPeriodo(String periodo) {
		this.periodo = periodo;
	}

	public LocalDateTime getFecha() {
		return fecha;
	}

	public void setFecha(LocalDateTime fecha) {
		this.fecha = fecha;
	}

	public BigDecimal getAcumulado() {
		return acumulado;
	}

	public void setAcumulado(BigDecimal acumulado) {
		this.acumulado = acumulado;
	}
}
