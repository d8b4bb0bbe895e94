package com.obvivia.facturable.cliente.to;

public class ClienteAddendaTO {

	private Integer idCliente;
	private Integer idAdenda;
	/**
	 * A Boolean that may be null when not loaded, besides true and false. Unboxing it straight
	 * into a boolean would throw.
	 */
	private Boolean activo;
	private String nombre;
	private String plantilla;

	public Integer getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
	}

	public Integer getIdAdenda() {
		return idAdenda;
	}

	public void setIdAdenda(Integer idAdenda) {
		this.idAdenda = idAdenda;
	}

	public Boolean getActivo() {
		return activo;
	}

	public void setActivo(Boolean activo) {
		this.activo = activo;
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
