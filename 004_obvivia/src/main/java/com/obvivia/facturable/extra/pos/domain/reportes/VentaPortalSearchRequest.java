package com.obvivia.facturable.extra.pos.domain.reportes;

import java.math.BigDecimal;
import java.time.LocalDate;

public class VentaPortalSearchRequest {

	private LocalDate fecha;
	private String folio;
	private BigDecimal total;

	public LocalDate getFecha() {
		return fecha;
	}

	public void setFecha(LocalDate fecha) {
		this.fecha = fecha;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	/**
	 * True only when all three fields are set. Only null is checked, so an empty folio or a zero
	 * total still passes.
	 */
	public boolean valid() {
		return fecha != null && folio != null && total != null;
	}
}
