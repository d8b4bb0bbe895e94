/*
 * Holds one report row: the Excel export writes the description as the first cell, then one cell
 * per column value that has a non-empty value-to-type map.
 */
package com.obvivia.facturable.toolkit.export;

import java.util.List;

public class ReporteRenglon {
	private final String descripcion;
	private final List<ReporteColumna> valores;
	
	public ReporteRenglon(String descripcion, List<ReporteColumna> valores) {
		this.descripcion = descripcion;
		this.valores = valores;
	}

	public String getDescripcion() {
		return descripcion;
	}
	
	public List<ReporteColumna> getValores() {
		return valores;
	}
}
