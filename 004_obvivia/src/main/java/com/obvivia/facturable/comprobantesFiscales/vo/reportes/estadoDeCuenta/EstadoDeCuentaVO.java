package com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta;

import java.util.ArrayList;

/**
 * Holds the statement rows together with a single moneda. dataSource is null until set, and the
 * getter returns that same list.
 */
public class EstadoDeCuentaVO {
	private ArrayList<ResultadoEstadoDeCuentaVO> dataSource;
	private String moneda;

	public ArrayList<ResultadoEstadoDeCuentaVO> getDataSource() {
		return dataSource;
	}

	public void setDataSource(ArrayList<ResultadoEstadoDeCuentaVO> dataSource) {
		this.dataSource = dataSource;
	}

	public String getMoneda() {
		return moneda;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}
}
