package com.obvivia.facturable.comprobantesFiscales.to.addenda;

/**
 * plantilla holds the template as one String. idAdenda is an Integer, so null means no id
 * assigned.
 */
public class AddendaTO {
	private boolean activo;
	private Integer idAdenda;
	private String nombre;
	private String plantilla;

	public boolean getActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public Integer getIdAdenda() {
		return idAdenda;
	}

	public void setIdAdenda(Integer idAdenda) {
		this.idAdenda = idAdenda;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getPlantilla() {
		return plantilla;
	}

	public void setPlantilla(String plantilla) {
		this.plantilla = plantilla;
	}
}
