package com.obvivia.facturable.extra.pos.domain.mesas;

/**
 * A named table area that belongs to one branch. sucursalId reads 0 until set.
 */
public class AreaMesas {

	private String nombre;
	private int sucursalId;
	private int id;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public int getSucursalId() {
		return sucursalId;
	}

	public void setSucursalId(int sucursalId) {
		this.sucursalId = sucursalId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
