/*
 * Serializable bean holding a company id, a start date and four boolean flags, exposed through
 * plain getters and setters and a toString that lists every field.
 */
package com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos.inputs;

import java.io.Serializable;
import java.time.LocalDate;

public class RegeneraHistoricosRequest implements Serializable {
	/**
	 * Has the same value as VistaPreviaRequest's. Changing it makes earlier serialized instances
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -6534248002366398455L;
	private int idEmpresa;
	/**
	 * Stays null until set; LocalDate is serializable, so the bean still serializes with a date
	 * present.
	 */
	private LocalDate fechaInicio;
	/**
	 * Primitive flags default to false, so a new request has every option off until its setter is
	 * called.
	 */
	private boolean regeneraFacturas;
	private boolean regeneraProveedores;
	private boolean regeneraNotas;
	private boolean depurarpreviamente;
	
	public int getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public LocalDate getFechaInicio() {
		return fechaInicio;
	}
	public void setFechaInicio(LocalDate fechaInicio) {
		this.fechaInicio = fechaInicio;
	}
	public boolean isRegeneraFacturas() {
		return regeneraFacturas;
	}
	public void setRegeneraFacturas(boolean regeneraFacturas) {
		this.regeneraFacturas = regeneraFacturas;
	}
	public boolean isRegeneraProveedores() {
		return regeneraProveedores;
	}
	public void setRegeneraProveedores(boolean regeneraProveedores) {
		this.regeneraProveedores = regeneraProveedores;
	}
	public boolean isRegeneraNotas() {
		return regeneraNotas;
	}
	public void setRegeneraNotas(boolean regeneraNotas) {
		this.regeneraNotas = regeneraNotas;
	}
	public boolean isDepurarpreviamente() {
		return depurarpreviamente;
	}
	public void setDepurarpreviamente(boolean depurarpreviamente) {
		this.depurarpreviamente = depurarpreviamente;
	}
	@Override
	public String toString() {
		// Prints idEmpresa last, unlike the field declaration order.
		return "RegeneraHistoricosRequest [fechaInicio=" + fechaInicio + ", regeneraFacturas=" + regeneraFacturas
				+ ", regeneraProveedores=" + regeneraProveedores + ", regeneraNotas=" + regeneraNotas
				+ ", depurarpreviamente=" + depurarpreviamente + ", idEmpresa=" + idEmpresa + "]";
	}
}
