package com.obvivia.facturable.despacho.vo;

public class ConfiguracionEjercicioVO {

	private int ejercicio;
	private boolean selected;

	public int getEjercicio() {
		return ejercicio;
	}
	public void setEjercicio(int ejercicio) {
		this.ejercicio = ejercicio;
	}
	public boolean getSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
