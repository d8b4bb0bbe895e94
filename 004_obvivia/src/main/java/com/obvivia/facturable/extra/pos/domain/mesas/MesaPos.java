package com.obvivia.facturable.extra.pos.domain.mesas;

public class MesaPos {

	private String nombre;
	/**
	 * Primitive, so a new table reads as not free until setLibre(true). An unset meseroId likewise
	 * reads 0.
	 */
	private boolean libre;
	private int capacidad;
	private int areaId;
	private int meseroId;
	private int id;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public boolean isLibre() {
		return libre;
	}

	public void setLibre(boolean libre) {
		this.libre = libre;
	}

	public int getCapacidad() {
		return capacidad;
	}

	public void setCapacidad(int capacidad) {
		this.capacidad = capacidad;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public int getMeseroId() {
		return meseroId;
	}

	public void setMeseroId(int meseroId) {
		this.meseroId = meseroId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
