package com.obvivia.facturable.local.domain.config;

/**
 * One option of a setting that is chosen from a list: the id stored and the text shown.
 */
public class ConfigEnumeracionVO {

	/**
	 * Primitive int, so an option made with the no-argument constructor has id 0 until set.
	 */
	private int id;
	private String valor;

	public ConfigEnumeracionVO() {
	}

	public ConfigEnumeracionVO(int id, String valor) {
		this.id = id;
		this.valor = valor;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}
}
