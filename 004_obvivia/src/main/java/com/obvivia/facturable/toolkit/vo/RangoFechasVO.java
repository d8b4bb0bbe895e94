/*
 * Holds a start and end date-time plus an integer filter as a serializable value object; the
 * LocalDate constructor widens whole days into a closed range.
 */
package com.obvivia.facturable.toolkit.vo;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class RangoFechasVO implements Serializable {

	private static final long serialVersionUID = -5565428511751736662L;
	private LocalDateTime fechaInicial;
	private LocalDateTime fechaFinal;
	private Integer filtro;

	public RangoFechasVO() {
	}

	public RangoFechasVO(LocalDateTime fechaInicial, LocalDateTime fechaFinal) {
		this.fechaInicial = fechaInicial;
		this.fechaFinal = fechaFinal;
	}

	/**
	 * Widens whole days: a start day D becomes D at 00:00 and an end day E becomes E at 23:59:59,
	 * so any fraction after that last second falls outside the range. Both arguments must be
	 * non-null, since each is dereferenced.
	 */
	public RangoFechasVO(LocalDate fechaInicial, LocalDate fechaFinal) {
		this.fechaInicial = fechaInicial.atStartOfDay();
		this.fechaFinal = fechaFinal.atTime(23, 59, 59);
	}

	public LocalDateTime getFechaInicial() {
		return fechaInicial;
	}

	public void setFechaInicial(LocalDateTime fechaInicial) {
		this.fechaInicial = fechaInicial;
	}

	public LocalDateTime getFechaFinal() {
		return fechaFinal;
	}

	public void setFechaFinal(LocalDateTime fechaFinal) {
		this.fechaFinal = fechaFinal;
	}

	public Integer getFiltro() {
		return filtro;
	}

	public void setFiltro(Integer filtro) {
		this.filtro = filtro;
	}

}
