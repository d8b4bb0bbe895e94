/*
 * Serializable holder that pairs a text dataField with a list of BalanzaCuentaTO entries; both
 * stay null until their setters run.
 */
package com.obvivia.facturable.contabilidad.vo;

import com.obvivia.facturable.contabilidad.to.BalanzaCuentaTO;

import java.io.Serializable;
import java.util.ArrayList;

public class BalanzaComprobacionAcumulativa implements Serializable {

	/**
	 * Fixed serial version, so the stream identity is not computed from the class shape.
	 */
	private static final long serialVersionUID = -757952957841082008L;
	private String dataField;
	
	private ArrayList<BalanzaCuentaTO> items;
	
	public String getDataField() {
		return dataField;
	}
	public void setDataField(String dataField) {
		this.dataField = dataField;
	}
	public ArrayList<BalanzaCuentaTO> getItems() {
		return items;
	}
	public void setItems(ArrayList<BalanzaCuentaTO> items) {
		this.items = items;
	}
}
