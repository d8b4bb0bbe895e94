package com.obvivia.facturable.comprobantesFiscales.vo;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPagoMultiple;
import java.time.LocalDate;

/**
 * Filters by estatus, a day range and client. The dates are LocalDate with no time part. idCliente
 * is an Integer, so null stands apart from every id.
 */
public class FiltroPagoMultipleVO {
	private EstatusDocumentoPagoMultiple estatus;
	private LocalDate fechaFinal;
	private LocalDate fechaInicial;
	private Integer idCliente;

	public EstatusDocumentoPagoMultiple getEstatus() {
		return estatus;
	}

	public LocalDate getFechaFinal() {
		return fechaFinal;
	}

	public void setFechaFinal(LocalDate fechaFinal) {
		this.fechaFinal = fechaFinal;
	}

	public LocalDate getFechaInicial() {
		return fechaInicial;
	}

	public void setFechaInicial(LocalDate fechaInicial) {
		this.fechaInicial = fechaInicial;
	}

	public Integer getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}
}
