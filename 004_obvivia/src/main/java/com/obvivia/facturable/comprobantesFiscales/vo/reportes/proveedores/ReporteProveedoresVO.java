/*
 * Bundles a finished report: a title, the ColumnaVO list describing its columns and the RegistroVO
 * rows that form its data. dataSource starts as an empty list, while titulo and columnas stay null
 * until set.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores;

import java.util.ArrayList;

public class ReporteProveedoresVO {
	
	private String titulo;
	private ArrayList<ColumnaVO> columnas;
	private ArrayList<RegistroVO> dataSource = new ArrayList<RegistroVO>();
	
	public ArrayList<RegistroVO> getDataSource() {
		return dataSource;
	}

	public void setDataSource(ArrayList<RegistroVO> dataSource) {
		this.dataSource = dataSource;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public ArrayList<ColumnaVO> getColumnas() {
		return columnas;
	}

	public void setColumnas(ArrayList<ColumnaVO> columnas) {
		this.columnas = columnas;
	}
	
}
