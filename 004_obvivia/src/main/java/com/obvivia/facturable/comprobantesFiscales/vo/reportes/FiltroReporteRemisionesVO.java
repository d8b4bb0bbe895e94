/*
 * Adds a tri-state facturado flag to the general report filter.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.reportes;

public class FiltroReporteRemisionesVO extends FiltroReporteVO {

	/**
	 * Boxed Boolean, so it stays null until set and can then mean true, false or not given.
	 */
	private Boolean facturado;

	public Boolean isFacturado() {
		return facturado;
	}

	public void setFacturado(Boolean facturado) {
		this.facturado = facturado;
	}

}
