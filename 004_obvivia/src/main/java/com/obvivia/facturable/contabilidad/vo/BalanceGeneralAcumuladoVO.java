/*
 * Holds a text dataField together with a list of ReporteFinancieroRecordVO rows; both start null
 * until set, and the list is kept by reference.
 */
package com.obvivia.facturable.contabilidad.vo;

import java.util.ArrayList;

public class BalanceGeneralAcumuladoVO {

	private String dataField;

	private ArrayList<ReporteFinancieroRecordVO> items;

	public String getDataField() {
		return dataField;
	}

	public void setDataField(String dataField) {
		this.dataField = dataField;
	}

	public ArrayList<ReporteFinancieroRecordVO> getItems() {
		return items;
	}

	public void setItems(ArrayList<ReporteFinancieroRecordVO> items) {
		this.items = items;
	}	
}
