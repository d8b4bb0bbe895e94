/*
 * Holds one report row as a list of CeldaVO cells and finds a cell by its variable name.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores;

import java.util.ArrayList;

public class RegistroVO {

	private ArrayList<CeldaVO>  celdas = new ArrayList<CeldaVO>();

	public ArrayList<CeldaVO> getCeldas() {
		return celdas;
	}

	public void setCeldas(ArrayList<CeldaVO> celdas) {
		this.celdas = celdas;
	}
	
	/**
	 * Scans every cell without stopping, so with duplicate variables the last match wins. Returns
	 * null when nothing matches, and a cell whose variable is null throws NullPointerException.
	 */
	public CeldaVO getCelda(String variable){
		CeldaVO resultado = null;
		for (CeldaVO celda : celdas) {
			if(celda.getVariable().equals(variable)){
				resultado = celda;
			}
		}
		return resultado;
	}

	@Override
	public String toString() {
		return "RegistroVO [celdas=" + celdas + "]";
	}
	
}
