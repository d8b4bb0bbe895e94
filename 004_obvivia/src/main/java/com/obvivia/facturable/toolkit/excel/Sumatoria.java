package com.obvivia.facturable.toolkit.excel;

import java.util.ArrayList;

/**
 * Esta clase funciona para almacenar los nombres de las celdas(ejemplo: A1) y su respectiva columna.
 */
public class Sumatoria {
	
	/**
	 * Column index of the summed column; ReporteExcel matches on it.
	 */
	private Integer columna;
	/**
	 * A1 references of subtotal cells, e.g. "C10", in the order they were added.
	 */
	private ArrayList<String> celdas;
	
	public Sumatoria(Integer columna){
		this.columna = columna;
		this.celdas = new ArrayList<String>();
	}

	public Integer getColumna() {
		return columna;
	}

	public void setColumna(Integer columna) {
		this.columna = columna;
	}

	public ArrayList<String> getCeldas() {
		return celdas;
	}

	public void setCeldas(ArrayList<String> celdas) {
		this.celdas = celdas;
	}
}
