package com.obvivia.facturable.despacho.vo;

/**
 * One ejercicio with a selection flag; ejercicio may be null, and selected starts false.
 */
public class ConfiguracionEjercicioVO {

	private Integer ejercicio;
	private boolean selected;

	public Integer getEjercicio() {
		return ejercicio;
	}
	public void setEjercicio(Integer ejercicio) {
		this.ejercicio = ejercicio;
	}
	public boolean getSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
