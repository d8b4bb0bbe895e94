/*
 * One entry in a log of employee movements: the employee, the movement id, the user name that made
 * it, when it happened and a description. Unlike several other holders in this package it does not
 * implement Serializable, and every field starts null.
 */
package com.obvivia.facturable.nomina.to;

import java.util.Date;

public class LogMovimientoEmpleadoTO{
	
	private Integer idLogMovimientoEmpleado;
	private Integer idEmpleado;
	private Integer idMovimiento;
	private String usuarioRealizo;
	/**
	 * java.util.Date is mutable, and the setter and getter pass the same reference along. Changing
	 * a Date after setFecha or getFecha therefore also changes this entry.
	 */
	private Date fecha;
	private String descripcion;
	
	public Integer getIdLogMovimientoEmpleado() {
		return idLogMovimientoEmpleado;
	}
	public void setIdLogMovimientoEmpleado(Integer idLogMovimientoEmpleado) {
		this.idLogMovimientoEmpleado = idLogMovimientoEmpleado;
	}
	public Integer getIdEmpleado() {
		return idEmpleado;
	}
	public void setIdEmpleado(Integer idEmpleado) {
		this.idEmpleado = idEmpleado;
	}
	public Integer getIdMovimiento() {
		return idMovimiento;
	}
	public void setIdMovimiento(Integer idMovimiento) {
		this.idMovimiento = idMovimiento;
	}
	public String getUsuarioRealizo() {
		return usuarioRealizo;
	}
	public void setUsuarioRealizo(String usuarioRealizo) {
		this.usuarioRealizo = usuarioRealizo;
	}
	public Date getFecha() {
		return fecha;
	}
	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	/**
	 * fecha prints through Date.toString, which formats it in the JVM default time zone.
	 */
	@Override
	public String toString() {
		return "LogMovimientoEmpleadoTO [idLogMovimientoEmpleado=" + idLogMovimientoEmpleado + ", idEmpleado="
				+ idEmpleado + ", idMovimiento=" + idMovimiento + ", usuarioRealizo=" + usuarioRealizo + ", fecha="
				+ fecha + ", descripcion=" + descripcion + "]";
	}
	
	
	
}
