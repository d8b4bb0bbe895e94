package com.obvivia.facturable.comprobantesFiscales.vo;

import java.time.LocalDateTime;

/**
 * Search filter with a date range, folio, client and currency. idCliente and idMoneda are
 * primitives, so unset reads as 0, while the dates and folio stay null.
 */
public class FiltroBasicoVO {
	private LocalDateTime fechaFinal;
	private LocalDateTime fechaInicial;
	private String folio;
	private int idCliente;
	private int idMoneda;

	public LocalDateTime getFechaFinal() {
		return fechaFinal;
	}

	public void setFechaFinal(LocalDateTime fechaFinal) {
		this.fechaFinal = fechaFinal;
	}

	public LocalDateTime getFechaInicial() {
		return fechaInicial;
	}

	public void setFechaInicial(LocalDateTime fechaInicial) {
		this.fechaInicial = fechaInicial;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public int getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public int getIdMoneda() {
		return idMoneda;
	}

	public void setIdMoneda(int idMoneda) {
		this.idMoneda = idMoneda;
	}
}
