package com.obvivia.facturable.comprobantesFiscales.to;

public class TipoFolioTO {
	/**
	 * activo is an int flag, as in TipoComprobanteTO. It reads 0 when unset.
	 */
	private int activo;
	private String descripcion;
	private int idTipoFolio;
	private String nombre;

	public int getActivo() {
		return activo;
	}

	public void setActivo(int activo) {
		this.activo = activo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public int getIdTipoFolio() {
		return idTipoFolio;
	}

	public void setIdTipoFolio(int idTipoFolio) {
		this.idTipoFolio = idTipoFolio;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
