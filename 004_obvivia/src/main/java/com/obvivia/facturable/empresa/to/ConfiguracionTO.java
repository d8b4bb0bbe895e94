/*
 * Carries one configuration entry: a parameter and its value, how the value is captured, option
 * text, an owning module id, an internal flag and a display label. Every field is nullable except
 * interno, and toString prints all of them.
 */
package com.obvivia.facturable.empresa.to;

import com.obvivia.facturable.empresa.enums.TipoCapturaInformacion;

public class ConfiguracionTO {

	/**
	 * Null until an id is assigned, so null marks an entry that has none yet.
	 */
	private Integer idConfiguracion;
	private String parametro;
	private String valor;
	private TipoCapturaInformacion tipoCaptura;
	private String opciones;
	/**
	 * An Integer, so a missing module is null here.
	 */
	private Integer idModulo;
	/**
	 * A primitive, so it defaults to false and is never null.
	 */
	private boolean interno;
	private String label;
	
	/**
	 * Leaves every reference field null and interno false.
	 */
	public ConfiguracionTO() {
		
	}
	
	/**
	 * Sets only the parameter and value through the setters; the id, capture type, options, module
	 * and label stay null.
	 */
	public ConfiguracionTO(String parametro, String valor) {
		this.setParametro(parametro);
		this.setValor(valor);
	}
	
	public Integer getIdConfiguracion() {
		return idConfiguracion;
	}
	public void setIdConfiguracion(Integer idConfiguracion) {
		this.idConfiguracion = idConfiguracion;
	}
	public String getParametro() {
		return parametro;
	}
	public void setParametro(String parametro) {
		this.parametro = parametro;
	}
	public String getValor() {
		return valor;
	}
	public void setValor(String valor) {
		this.valor = valor;
	}
	public TipoCapturaInformacion getTipoCaptura() {
		return tipoCaptura;
	}
	public void setTipoCaptura(TipoCapturaInformacion tipoCaptura) {
		this.tipoCaptura = tipoCaptura;
	}
	public String getOpciones() {
		return opciones;
	}
	public void setOpciones(String opciones) {
		this.opciones = opciones;
	}
	public Integer getIdModulo() {
		return idModulo;
	}
	public void setIdModulo(Integer idModulo) {
		this.idModulo = idModulo;
	}
	public boolean isInterno() {
		return interno;
	}
	public void setInterno(boolean interno) {
		this.interno = interno;
	}
	
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return "ConfiguracionTO [idConfiguracion=" + idConfiguracion + ", parametro=" + parametro + ", valor=" + valor
				+ ", tipoCaptura=" + tipoCaptura + ", opciones=" + opciones + ", idModulo=" + idModulo + ", interno="
				+ interno + ", label=" + label + "]";
	}
	
	
}
