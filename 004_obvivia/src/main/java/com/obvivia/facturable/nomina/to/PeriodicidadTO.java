package com.obvivia.facturable.nomina.to;

public class PeriodicidadTO {

	private String descripcion;
	private Integer idPeriodicidad;
	private String nombre;
	/**
	 * tipoPeriodicidad and version are Integer and may be null.
	 */
	private Integer tipoPeriodicidad;
	private Integer version;

	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public Integer getIdPeriodicidad() {
		return idPeriodicidad;
	}
	public void setIdPeriodicidad(Integer idPeriodicidad) {
		this.idPeriodicidad = idPeriodicidad;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public Integer getTipoPeriodicidad() {
		return tipoPeriodicidad;
	}
	public void setTipoPeriodicidad(Integer tipoPeriodicidad) {
		this.tipoPeriodicidad = tipoPeriodicidad;
	}
	public Integer getVersion() {
		return version;
	}
	public void setVersion(Integer version) {
		this.version = version;
	}

	/** "(clave) descripcion", as the catalog labels of the PDF show it. */
	public String getLabel() {
		// nombre fills the parenthesised part. Java string concatenation writes a null as "null",
		// so nombre "X" with descripcion null gives "(X) null".
		return "(" + this.nombre + ") " + this.descripcion;
	}
}
