package com.obvivia.facturable.nomina.to;

/**
 * idRegimenPatron is int and reads 0 when unset. Unlike RegimenEmpleadoTO, this class has no
 * getLabel.
 */
public class RegimenPatronTO {

	private String descripcion;
	private int idRegimenPatron;
	private String nombre;

	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public int getIdRegimenPatron() {
		return idRegimenPatron;
	}
	public void setIdRegimenPatron(int idRegimenPatron) {
		this.idRegimenPatron = idRegimenPatron;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
