/*
 * Describes one report column: its header text, the data field its values come from, a numeric
 * type, an alignment and whether it is shown. The three constructors differ only in how they fill
 * in defaults.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores;

public class ColumnaVO {
	
	private String headerText;
	private String dataField;
	private Integer tipo;
	private String alineamiento;
	private Boolean visible;
	
	/**
	 * Starts with empty strings, type 0 and visible true instead of nulls, so the getters return
	 * non-null values until a setter stores null.
	 */
	public ColumnaVO(){
		headerText = "";
		dataField = "";
		tipo = 0;
		alineamiento = "";
		visible = true;
	}
	
	/**
	 * Stores each argument as given, nulls included; the alineamineto parameter fills the
	 * alineamiento field.
	 */
	public ColumnaVO(String headerText, String dataField, Integer tipo, String alineamineto,Boolean visible) {
		super();
		this.headerText = headerText;
		this.dataField = dataField;
		this.tipo = tipo;
		this.alineamiento = alineamineto;
		this.visible = visible;
	}
	
	/**
	 * Works like the five-argument form, with visible fixed to true.
	 */
	public ColumnaVO(String headerText, String dataField, Integer tipo, String alineamineto) {
		super();
		this.headerText = headerText;
		this.dataField = dataField;
		this.tipo = tipo;
		this.alineamiento = alineamineto;
		this.visible = true;
	}

	public String getHeaderText() {
		return headerText;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	public String getDataField() {
		return dataField;
	}

	public void setDataField(String dataField) {
		this.dataField = dataField;
	}

	public Integer getTipo() {
		return tipo;
	}

	public void setTipo(Integer tipo) {
		this.tipo = tipo;
	}

	public String getAlineamiento() {
		return alineamiento;
	}

	public void setAlineamiento(String alineamiento) {
		this.alineamiento = alineamiento;
	}

	public Boolean getVisible() {
		return visible;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

	@Override
	public String toString() {
		return "ColumnaVO [headerText=" + headerText + ", dataField=" + dataField + ", tipo=" + tipo
				+ ", alineamiento=" + alineamiento + ", visible=" + visible + "]";
	}
	
}
