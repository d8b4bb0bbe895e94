/*
 * Holds the basic report parameters: client, voucher type, currency and a date range. It meets the
 * FiltroReporte contract for the client id and the dates. Like the general filter, the date
 * setters take a LocalDate and store LocalDateTime bounds that cover whole days.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

import com.obvivia.facturable.toolkit.excel.FiltroReporte;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class ParametrosReporteBaseVO implements Serializable, FiltroReporte {
	private static final long serialVersionUID = 829880238878168573L;

	private Integer idCliente;
	private Integer idTipoComprobante;
	private Integer idMoneda;
	private LocalDateTime fechaInicial;
	private LocalDateTime fechaFinal;

	@Override
	public Integer getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}

	public Integer getIdTipoComprobante() {
		return idTipoComprobante;
	}

	public void setIdTipoComprobante(Integer idTipoComprobante) {
		this.idTipoComprobante = idTipoComprobante;
	}

	public Integer getIdMoneda() {
		return idMoneda;
	}

	public void setIdMoneda(Integer idMoneda) {
		this.idMoneda = idMoneda;
	}

	@Override
	public LocalDateTime getFechaInicial() {
		return fechaInicial;
	}

	/**
	 * The start bound is set to the first instant of the day via atStartOfDay, and a null date
	 * throws NullPointerException.
	 */
	public void setFechaInicial(LocalDate fechaInicial) {
		this.fechaInicial = fechaInicial.atStartOfDay();
	}

	@Override
	public LocalDateTime getFechaFinal() {
		return fechaFinal;
	}

	/**
	 * The end bound becomes 23:59:59 of the given day, so that day's records stay inside the
	 * range.
	 */
	public void setFechaFinal(LocalDate fechaFinal) {
		this.fechaFinal = fechaFinal.atTime(23, 59, 59);
	}

}
