/*
 * Carries a request for a financial report: a FiltroReportesContablesVO filter plus two switches,
 * one for XLS output and one for asynchronous generation.
 */
package com.obvivia.facturable.contabilidad.vo;

import java.io.Serializable;

public class RequestReporteFinancieroAsincrono implements Serializable{
	 
	private static final long serialVersionUID = -3591442882210985413L;
	private FiltroReportesContablesVO filtro;
	/**
	 * Both primitive flags default to false when they are not set.
	 */
	private boolean xls;
	private boolean reporteAsincrono;
	
	public FiltroReportesContablesVO getFiltro() {
		return filtro;
	}
	public void setFiltro(FiltroReportesContablesVO filtro) {
		this.filtro = filtro;
	}
	public boolean isXls() {
		return xls;
	}
	public void setXls(boolean xls) {
		this.xls = xls;
	}
	
	public boolean isReporteAsincrono() {
		return reporteAsincrono;
	}
	public void setReporteAsincrono(boolean reporteAsincrono) {
		this.reporteAsincrono = reporteAsincrono;
	}
	
}
