package com.obvivia.facturable.nomina.to;

/**
 * idTipoHorasExtra is null until set. nombre and descripcion are stored as given, and there is no
 * label method.
 */
public class TipoHorasExtraTO {

	private String descripcion;
	private Integer idTipoHorasExtra;
	private String nombre;

	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public Integer getIdTipoHorasExtra() {
		return idTipoHorasExtra;
	}
	public void setIdTipoHorasExtra(Integer idTipoHorasExtra) {
		this.idTipoHorasExtra = idTipoHorasExtra;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
