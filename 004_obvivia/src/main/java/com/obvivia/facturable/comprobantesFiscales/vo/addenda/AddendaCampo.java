/*
 * Describes one addenda field as XML attributes plus repeated Row elements and nested AddendaCampo
 * elements, so fields can contain further fields to any depth.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.addenda;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Campo que contine una propiedad de la addenda.
 */
public class AddendaCampo {

	@JacksonXmlProperty(isAttribute = true)
	private String name;
	@JacksonXmlProperty(isAttribute = true)
	private String labelwidth;
	@JacksonXmlProperty(isAttribute = true)
	private boolean visible;
	/**
	 * Position that Addenda.getAddendaDetalle uses to place this field among the addenda's fields
	 * and details. When Jackson leaves it unset it is 0, and that method never selects 0.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private int orden;
	@JsonProperty("Row")
	@JacksonXmlElementWrapper(useWrapping = false)
	private List<Row> rows= new ArrayList<>();
	@JsonProperty("AddendaCampo")
	@JacksonXmlElementWrapper(useWrapping = false)// <AddendaCampo/>
	private List<AddendaCampo> campos= new ArrayList<>();

	/**
	 * Jackson builds instances through this constructor, so a field whose XML lacks the visible
	 * attribute stays visible.
	 */
	public AddendaCampo() {
		this.visible = true;
	}

	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLabelwidth() {
		return this.labelwidth;
	}
	public void setLabelwidth(String labelwidth) {
		this.labelwidth = labelwidth;
	}
	public boolean isVisible() {
		return this.visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public List<Row> getRows() {
		return this.rows;
	}
	public void setRows(List<Row> rows) {
		this.rows = rows;
	}
	public List<AddendaCampo> getCampos() {
		return this.campos;
	}
	public void setCampos(List<AddendaCampo> campos) {
		this.campos = campos;
	}
	public int getOrden() {
		return orden;
	}
	public void setOrden(int orden) {
		this.orden = orden;
	}

}
