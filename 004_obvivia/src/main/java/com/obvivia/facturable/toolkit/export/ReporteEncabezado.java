/*
 * Pairs a column header with its subheaders; the Excel export writes one column per subheader, or
 * a single column for the header alone.
 */
package com.obvivia.facturable.toolkit.export;

import java.util.Arrays;
import java.util.List;

public class ReporteEncabezado {
	private final String encabezado;
	private final List<String> subencabezados;
	
	/**
	 * Passing no subheaders gives an empty, fixed-size list, never null.
	 */
	public ReporteEncabezado(String encabezado, String... subEncabezado){
		this.encabezado = encabezado;
		this.subencabezados = Arrays.asList(subEncabezado);
	}
	
	public String getEncabezado() {
		return encabezado;
	}
	
	public List<String> getSubencabezados() {
		return subencabezados;
	}
}
