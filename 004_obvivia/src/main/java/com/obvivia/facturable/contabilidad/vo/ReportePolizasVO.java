package com.obvivia.facturable.contabilidad.vo;

import com.obvivia.facturable.contabilidad.to.ReportePolizasTO;

public class ReportePolizasVO {

	/**
	 * Wraps one ReportePolizasTO, which is null until set.
	 */
	private ReportePolizasTO reportePolizas;

	public ReportePolizasTO getReportePolizas() {
		return reportePolizas;
	}
	public void setReportePolizas(ReportePolizasTO reportePolizas) {
		this.reportePolizas = reportePolizas;
	}
}
