package com.obvivia.facturable.nomina.vo;

/**
 * Minimal employee record: an id plus the name and both surnames. An unset idEmpleado reads as 0.
 */
public class EmpleadoBasicoVO {

	private String apellidoMaterno;
	private String apellidoPaterno;
	private int idEmpleado;
	private String nombre;

	public String getApellidoMaterno() {
		return apellidoMaterno;
	}
	public void setApellidoMaterno(String apellidoMaterno) {
		this.apellidoMaterno = apellidoMaterno;
	}
	public String getApellidoPaterno() {
		return apellidoPaterno;
	}
	public void setApellidoPaterno(String apellidoPaterno) {
		this.apellidoPaterno = apellidoPaterno;
	}
	public int getIdEmpleado() {
		return idEmpleado;
	}
	public void setIdEmpleado(int idEmpleado) {
		this.idEmpleado = idEmpleado;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
