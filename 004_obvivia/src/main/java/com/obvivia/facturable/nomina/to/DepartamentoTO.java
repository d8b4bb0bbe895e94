package com.obvivia.facturable.nomina.to;

/**
 * idDepartamento is null until set. idEmpresa and activo are primitive, so a new instance reads
 * company 0 and inactive.
 */
public class DepartamentoTO {

	private String descripcion;
	private Integer idDepartamento;
	private String nombre;
	private boolean activo;
	private int idEmpresa;

	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public Integer getIdDepartamento() {
		return idDepartamento;
	}
	public void setIdDepartamento(Integer idDepartamento) {
		this.idDepartamento = idDepartamento;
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
	public int getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
}
