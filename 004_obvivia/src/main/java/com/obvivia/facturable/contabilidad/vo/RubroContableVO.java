/*
 * Extends RubroContableTO with an agregado flag and its own operacion field. getOperacion and
 * setOperacion are overridden to use the field declared here, so calls made through a
 * RubroContableTO reference reach this field instead of the parent's implementation. toString
 * combines the inherited getters with these two local fields.
 */
package com.obvivia.facturable.contabilidad.vo;

import com.obvivia.facturable.contabilidad.to.RubroContableTO;

import java.io.Serializable;

public class RubroContableVO extends RubroContableTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private Boolean agregado;
	/**
	 * Backs the overridden operacion accessors and starts null.
	 */
	private Integer operacion; 
		
	
	public RubroContableVO() {
		super();
	}

	/**
	 * @return the agregado
	 */
	public Boolean getAgregado() {
		return agregado;
	}

	/**
	 * @param agregado the agregado to set
	 */
	public void setAgregado(Boolean agregado) {
		this.agregado = agregado;
	}
	
	/**
	 * @return operacion
	 */
	@Override
	public Integer getOperacion() {
		return operacion;
	}

	/**
	 * @param operacion the operacion to set
	 */
	@Override
	public void setOperacion(Integer operacion) {
		this.operacion = operacion;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Inherited values come through the parent's getters, while agregado and operacion are
		// read straight from this class's fields.
		return "RubroContableVO [idRubro=" + this.getIdRubroContable() + ", cveRubro="
				+ this.getCveRubro() + ", descripcion=" + this.getDescripcion() + ", rubroGeneral=" + this.getRubroGeneral()
				+ ", grupo=" + this.getGrupo() + ", clasificacion=" + this.getClasificacion()+ ", gasto=" + this.getGasto()
				+ ",Agregado=" + this.agregado + ", operacion=" + this.operacion + "]";
	}
}
