/*
 * Wraps the list of account statements for one report run; the list starts empty and is replaced
 * as a whole by the setter.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta;

import java.util.ArrayList;

public class ResultadoEstadosDeCuentaVO {
	private ArrayList<EstadoDeCuentaVO> dataSources=new ArrayList<EstadoDeCuentaVO>();

	public ArrayList<EstadoDeCuentaVO> getDataSources() {
		return dataSources;
	}

	public void setDataSources(ArrayList<EstadoDeCuentaVO> dataSources) {
		this.dataSources = dataSources;
	}
}
