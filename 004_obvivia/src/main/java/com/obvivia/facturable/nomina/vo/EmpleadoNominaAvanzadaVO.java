package com.obvivia.facturable.nomina.vo;

import java.util.ArrayList;

/**
 * An employee within one payroll, with the list of its affectations. Both ids are primitives and
 * read as 0 when unset.
 */
public class EmpleadoNominaAvanzadaVO {

	private ArrayList<AfectacionVO> afectaciones;
	private int idEmpleado;
	private int idNomina;
	private String apellidoMaterno;
	private String apellidoPaterno;
	private String nombre;

	/**
	 * The getter and the setter share the list reference. The field stays null until a list is
	 * set.
	 */
	public ArrayList<AfectacionVO> getAfectaciones() {
		return afectaciones;
	}
	public void setAfectaciones(ArrayList<AfectacionVO> afectaciones) {
		this.afectaciones = afectaciones;
	}
	public int getIdEmpleado() {
		return idEmpleado;
	}
	public void setIdEmpleado(int idEmpleado) {
		this.idEmpleado = idEmpleado;
	}
	public int getIdNomina() {
		return idNomina;
	}
	public void setIdNomina(int idNomina) {
		this.idNomina = idNomina;
	}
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
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
