/*
 * Holds presupuesto and ejecutado amounts of a project for one cost center, tagged with a
 * TipoPartida; apart from clone it only stores values.
 */
package com.obvivia.facturable.custom.coexsa.model;

import java.math.BigDecimal;

public class ProyectoPresupuesto {

	private int id;
	private int proyectoId;
	private int centroCostoId;
	private BigDecimal presupuesto;
	private BigDecimal ejecutado;
	private TipoPartida tipo;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getProyectoId() {
		return proyectoId;
	}
	public void setProyectoId(int proyectoId) {
		this.proyectoId = proyectoId;
	}
	public int getCentroCostoId() {
		return centroCostoId;
	}
	public void setCentroCostoId(int centroCostoId) {
		this.centroCostoId = centroCostoId;
	}
	public BigDecimal getPresupuesto() {
		return presupuesto;
	}
	public void setPresupuesto(BigDecimal presupuesto) {
		this.presupuesto = presupuesto;
	}
	public BigDecimal getEjecutado() {
		return ejecutado;
	}
	public void setEjecutado(BigDecimal ejecutado) {
		this.ejecutado = ejecutado;
	}
	public TipoPartida getTipo() {
		return tipo;
	}
	public void setTipo(TipoPartida tipo) {
		this.tipo = tipo;
	}
	/**
	 * Builds a new instance without Object.clone or Cloneable. id is not carried over and stays 0,
	 * while the immutable BigDecimal and enum values are shared by reference.
	 */
	@Override
	public ProyectoPresupuesto clone() {
		ProyectoPresupuesto to = new ProyectoPresupuesto();
		to.setProyectoId(proyectoId);
		to.setCentroCostoId(centroCostoId);
		to.setPresupuesto(presupuesto);
		to.setEjecutado(ejecutado);
		to.setTipo(tipo);
		return to;
	}
	
}
