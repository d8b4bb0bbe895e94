package com.obvivia.facturable.comprobantesFiscales.vo;

import java.time.LocalDate;

public class PreviewPagosProgramadosVO {
	private LocalDate fecha;
	private String folio;
	private String razonSocial;
	private String rfc;
	private String totalAPagar;

	public PreviewPagosProgramadosVO() {
	}

	/**
	 * The parameter order is razonSocial, rfc, folio, fecha, totalAPagar. Swapping razonSocial and
	 * rfc, or folio and totalAPagar, still compiles.
	 */
	public PreviewPagosProgramadosVO(String razonSocial, String rfc, String folio, LocalDate fecha, String totalAPagar) {
		this.razonSocial = razonSocial;
		this.rfc = rfc;
		this.folio = folio;
		this.fecha = fecha;
		this.totalAPagar = totalAPagar;
	}

	public LocalDate getFecha() {
		return fecha;
	}

	public String getFolio() {
		return folio;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public String getRfc() {
		return rfc;
	}

	public String getTotalAPagar() {
		return totalAPagar;
	}
}
