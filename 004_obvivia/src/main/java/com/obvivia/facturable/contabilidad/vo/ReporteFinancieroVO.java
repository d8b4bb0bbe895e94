/*
 * Bundles two lists of financial report rows, datasource1 and datasource2, into one serializable
 * result.
 */
package com.obvivia.facturable.contabilidad.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class ReporteFinancieroVO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Both lists start null. The getters return the stored list itself, so a caller that modifies
	 * it changes this object's contents.
	 */
	private ArrayList<ReporteFinancieroRecordVO> datasource1 = null;		
	private ArrayList<ReporteFinancieroRecordVO> datasource2 = null;

	public ArrayList<ReporteFinancieroRecordVO> getDatasource1() {
		return datasource1;
	}
	
	public void setDatasource1(ArrayList<ReporteFinancieroRecordVO> datasource1) {
		this.datasource1 = datasource1;
	}
	
	public ArrayList<ReporteFinancieroRecordVO> getDatasource2() {
		return datasource2;
	}
	
	public void setDatasource2(ArrayList<ReporteFinancieroRecordVO> datasource2) {
		this.datasource2 = datasource2;
	}

	@Override
	public String toString() {
		return "ReporteFinancieroVO [datasource1=" + datasource1 + ", datasource2=" + datasource2 + "]";
	}

}
