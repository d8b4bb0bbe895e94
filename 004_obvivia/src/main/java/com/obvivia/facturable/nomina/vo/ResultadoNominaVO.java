package com.obvivia.facturable.nomina.vo;

/**
 * One payroll found by a search: the names, the payment date as a string, the insured person's id
 * and the payroll id. Both ids read 0 when unset.
 */
public class ResultadoNominaVO {

	private String apellidoMaterno;
	private String apellidoPaterno;
	private String fechaPago;
	private int idAsegurado;
	private int idNomina;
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
	public String getFechaPago() {
		return fechaPago;
	}
	public void setFechaPago(String fechaPago) {
		this.fechaPago = fechaPago;
	}
	public int getIdAsegurado() {
		return idAsegurado;
	}
	public void setIdAsegurado(int idAsegurado) {
		this.idAsegurado = idAsegurado;
	}
	public int getIdNomina() {
		return idNomina;
	}
	public void setIdNomina(int idNomina) {
		this.idNomina = idNomina;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
