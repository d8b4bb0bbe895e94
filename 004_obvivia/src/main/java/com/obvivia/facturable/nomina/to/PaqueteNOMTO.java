package com.obvivia.facturable.nomina.to;

/**
 * idPaqueteNOM is null until set and activo starts false. clave, nombre and descripcion are stored
 * as given.
 */
public class PaqueteNOMTO {

	private String clave;
	private String descripcion;
	private Integer idPaqueteNOM;
	private String nombre;
	private boolean activo;

	public String getClave() {
		return clave;
	}
	public void setClave(String clave) {
		this.clave = clave;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public Integer getIdPaqueteNOM() {
		return idPaqueteNOM;
	}
	public void setIdPaqueteNOM(Integer idPaqueteNOM) {
		this.idPaqueteNOM = idPaqueteNOM;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public boolean getActivo() {
		return activo;
	}
	public void setActivo(boolean activo) {
		this.activo = activo;
	}
}
