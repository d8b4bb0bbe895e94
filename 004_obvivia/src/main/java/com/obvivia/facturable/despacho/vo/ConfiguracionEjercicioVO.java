package com.obvivia.facturable.despacho.vo;

public class ConfiguracionEjercicioVO {

	private Integer ejercicio;
	private Boolean selected;

	public Integer getEjercicio() {
		return ejercicio;
	}
	public void setEjercicio(Integer ejercicio) {
		this.ejercicio = ejercicio;
	}
	public Boolean getSelected() {
		return selected;
	}
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
}
