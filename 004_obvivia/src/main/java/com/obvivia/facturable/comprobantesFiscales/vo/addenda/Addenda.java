/*
 * Holds an addenda definition that Jackson maps to and from XML. Its scalar settings are XML
 * attributes, while campos and detalles are read and written as repeated AddendaCampo and
 * AddendaDetalle elements. getAddendaDetalle then merges both lists into one sequence ordered by
 * each item's orden value, rebuilding a shared list on every call.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.addenda;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * VO que define la estructura de la addenda
 */
public class Addenda {

	@JacksonXmlProperty(isAttribute = true)
	private String version;
	@JacksonXmlProperty(isAttribute = true)
	private String name;
	@JacksonXmlProperty(isAttribute = true)
	private boolean generawrap;
	@JacksonXmlProperty(isAttribute = true)
	private boolean detalleSimple;
	@JacksonXmlProperty(isAttribute = true)
	private boolean detallewrap;
	@JacksonXmlProperty(isAttribute = true)
	private int width;
	@JacksonXmlProperty(isAttribute = true)
	private String namespace;
	@JacksonXmlProperty(isAttribute = true)
	private String schemaLocation;

	/**
	 * With wrapping turned off, each AddendaCampo element sits directly under the addenda element
	 * instead of inside an extra list element.
	 */
	@JsonProperty("AddendaCampo")
	@JacksonXmlElementWrapper(useWrapping = false)
	private List<AddendaCampo> campos = new ArrayList<>();
	@JsonProperty("AddendaDetalle")
	@JacksonXmlElementWrapper(useWrapping = false)
	private List<AddendaDetalle> detalles = new ArrayList<>();
	/**
	 * Scratch list that getAddendaDetalle clears and refills. Callers receive this same instance,
	 * so a list returned earlier changes on the next call.
	 */
	private List<Object> addendaDetalle = new ArrayList<>();

	public String getVersion() {
		return this.version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isGenerawrap() {
		return this.generawrap;
	}
	public void setGenerawrap(boolean generawrap) {
		this.generawrap = generawrap;
	}
	public boolean isDetalleSimple() {
		return this.detalleSimple;
	}
	public void setDetalleSimple(boolean detalleSimple) {
		this.detalleSimple = detalleSimple;
	}
	public boolean isDetallewrap() {
		return this.detallewrap;
	}
	public void setDetallewrap(boolean detallewrap) {
		this.detallewrap = detallewrap;
	}
	public int getWidth() {
		return this.width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public String getNamespace() {
		return this.namespace;
	}
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}
	public String getSchemaLocation() {
		return this.schemaLocation;
	}
	public void setSchemaLocation(String schemaLocation) {
		this.schemaLocation = schemaLocation;
	}
	public List<AddendaCampo> getCampos() {
		return this.campos;
	}
	public void setCampos(List<AddendaCampo> campos) {
		this.campos = campos;
	}
	public List<AddendaDetalle> getDetalles() {
		return this.detalles;
	}
	public void setDetalles(List<AddendaDetalle> detalles) {
		this.detalles = detalles;
	}

	/**
	 * Walks positions 1 to N, where N is the combined size of campos and detalles, and adds the
	 * item whose orden equals the position, checking campos first. Example: campos with orden 1
	 * and 3 and a detalle with orden 2 give N = 3 and the list [campo 1, detalle 2, campo 3]. An
	 * item whose orden is outside 1..N is left out. When several items share a position, only the
	 * first match is added.
	 */
	public List<?> getAddendaDetalle() {
		this.addendaDetalle.clear();
		int dependenciasCount = 0;
		dependenciasCount += this.campos.size();
		dependenciasCount += this.detalles.size();
		for (int i = 1; i <= dependenciasCount; i++) {
			boolean encontrado = false;
			for (AddendaCampo campo : this.campos) {
				if (campo.getOrden() == i) {
					this.addendaDetalle.add(campo);
					encontrado = true;
					break;
				}
			}
			if (!encontrado) {
				for (AddendaDetalle detalle : this.detalles) {
					if (detalle.getOrden() == i) {
						this.addendaDetalle.add(detalle);
						encontrado = true;
						break;
					}
				}
			}

		}
		return this.addendaDetalle;
	}
}
