/*
 * Defines one addenda property: how it is shown and captured (tipo, label, mascara, size,
 * options), how it goes into the XML (xmltype), its value type (tipoValor) and the captured value.
 * Jackson reads the settings from XML attributes and each Opcion from repeated child elements.
 * clone gives a separate copy, so value can be set on the copy without changing the definition it
 * came from.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.addenda;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.util.List;

public class Propiedad implements Cloneable {

	@JacksonXmlProperty(isAttribute = true)
	private String name;
	@JacksonXmlProperty(isAttribute = true)
	private TipoCampo tipo;
	@JacksonXmlProperty(isAttribute = true)
	private TipoXml xmltype;
	/**
	 * Mapped to the XML attribute named default, which cannot be a Java field name because default
	 * is a keyword.
	 */
	@JacksonXmlProperty(isAttribute = true, localName = "default")
	private String defaultValue;
	/**
	 * Starts true, so a property whose XML omits visible is shown. By contrast, required starts
	 * false.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private boolean visible = true;
	@JacksonXmlProperty(isAttribute = true)
	private TipoValor tipoValor;
	@JacksonXmlProperty(isAttribute = true)
	private boolean required;
	@JacksonXmlProperty(isAttribute = true)
	private String label;
	@JacksonXmlProperty(isAttribute = true)
	private String mascara;
	@JacksonXmlProperty(isAttribute = true)
	private String tooltip;
	@JacksonXmlProperty(isAttribute = true)
	private String description;
	@JacksonXmlProperty(isAttribute = true)
	private int digitos;
	@JacksonXmlProperty(isAttribute = true)
	private int size;
	@JacksonXmlProperty(isAttribute = true)
	private int width;
	/**
	 * Carries no attribute annotation, so Jackson XML reads and writes it as a child element named
	 * value rather than as an attribute.
	 */
	private String value;
	/**
	 * Stays null, not an empty list, when the XML has no Opcion elements, because the field has no
	 * initializer.
	 */
	@JsonProperty("Opcion")
	@JacksonXmlElementWrapper(useWrapping = false)
	private List<Opcion> opciones;

	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public TipoCampo getTipo() {
		return this.tipo;
	}
	public void setTipo(TipoCampo tipo) {
		this.tipo = tipo;
	}
	public TipoXml getXmltype() {
		return this.xmltype;
	}
	public void setXmltype(TipoXml xmltype) {
		this.xmltype = xmltype;
	}
	/**
	 * Together with setTipovalor, this accepts the value type under both the tipoValor and
	 * tipovalor spellings. Both setters write the same field, so if both appear, the one read last
	 * wins.
	 */
	@JsonSetter("tipoValor")
	public void setTipoValor(TipoValor tipoValor) {
		this.tipoValor = tipoValor;
	}

	@JsonSetter("tipovalor")
	public void setTipovalor(TipoValor tipoValor) {
		this.tipoValor = tipoValor;
	}

	public TipoValor getTipoValor() {
		return this.tipoValor;
	}
	public String getDefaultValue() {
		return this.defaultValue;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	@JsonSetter("visible")
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public boolean isRequired() {
		return this.required;
	}
	public void setRequired(boolean required) {
		this.required = required;
	}
	public String getLabel() {
		return this.label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getMascara() {
		return this.mascara;
	}
	public void setMascara(String mascara) {
		this.mascara = mascara;
	}
	public String getTooltip() {
		return this.tooltip;
	}
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}
	public String getDescription() {
		return this.description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getDigitos() {
		return this.digitos;
	}
	public void setDigitos(int digitos) {
		this.digitos = digitos;
	}
	public int getSize() {
		return this.size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public List<Opcion> getOpciones() {
		return this.opciones;
	}
	public void setOpciones(List<Opcion> opciones) {
		this.opciones = opciones;
	}
	public String getValue() {
		return this.value;
	}
	public void setValue(String valor) {
		this.value = valor;
	}
	public int getWidth() {
		return this.width;
	}
	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public String toString() {
		return "Propiedad{" +
				"name='" + name + '\'' +
				", tipo=" + tipo +
				", xmltype=" + xmltype +
				", defaultValue='" + defaultValue + '\'' +
				", visible=" + visible +
				", tipoValor=" + tipoValor +
				", required=" + required +
				", label='" + label + '\'' +
				", mascara='" + mascara + '\'' +
				", tooltip='" + tooltip + '\'' +
				", description='" + description + '\'' +
				", digitos=" + digitos +
				", size=" + size +
				", width=" + width +
				", value='" + value + '\'' +
				", opciones=" + opciones +
				'}';
	}

	/**
	 * Builds the copy field by field through the setters instead of calling Object.clone, so no
	 * CloneNotSupportedException can arise, and callers must cast the Object result to Propiedad.
	 * opciones is not copied, so the copy's opciones is null.
	 */
	@Override
	public Object clone(){
		Propiedad prop = new Propiedad();
		prop.setName(this.name);
		prop.setTipo(this.tipo);
		prop.setXmltype(this.xmltype);
		prop.setDefaultValue(this.defaultValue);
		prop.setVisible(this.visible);
		prop.setTipoValor(this.tipoValor);
		prop.setRequired(this.required);
		prop.setLabel(this.label);
		prop.setMascara(this.mascara);
		prop.setTooltip(this.tooltip);
		prop.setDescription(this.description);
		prop.setDigitos(this.digitos);
		prop.setSize(this.size);
		prop.setWidth(this.width);
		prop.setValue(this.value);
		return prop;
	}

}
