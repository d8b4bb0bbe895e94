/*
 * Serializable bean that ties a CFD id to a cost centre, a project and a product/service key, with
 * a percentage share. The getters and setters store and return values as given. They do no
 * validation or range check on porcentaje.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;
import java.math.BigDecimal;

public class CfdProveedorCentroCostoTO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private int idCfd, idCentro;
	private String claveProdSev;
	private int idProyecto;
	/**
	 * Starts at BigDecimal.ZERO, so getPorcentaje returns zero and not null on a new instance.
	 * setPorcentaje stores its argument unchanged, so passing null removes that guarantee.
	 */
	private BigDecimal porcentaje = BigDecimal.ZERO;
	public int getIdCentro() {
		return idCentro;
	}
	public void setIdCentro(int idCentro) {
		this.idCentro = idCentro;
	}
	public int getIdCfd() {
		return idCfd;
	}
	public void setIdCfd(int idCfd) {
		this.idCfd = idCfd;
	}
	public int getIdProyecto() {
		return idProyecto;
	}
	public void setIdProyecto(int idProyecto) {
		this.idProyecto =idProyecto;
	}

	public BigDecimal getPorcentaje() {
		return porcentaje;
	}
	public void setPorcentaje(BigDecimal porcentaje) {
		this.porcentaje = porcentaje;
	}
	public String getClaveProdSev() {
		return claveProdSev;
	}
	public void setClaveProdSev(String claveProdSev) {
		this.claveProdSev = claveProdSev;
	}
	/**
	 * Prints all five fields. The BigDecimal uses its own toString, so a scale-2 value such as
	 * 12.50 prints as 12.50.
	 */
	@Override
	public String toString() {
		return "CfdProveedorCentroCostoTO{idCentro=" + idCentro + ", idCfd=" + idCfd 
				+ ", idProyecto=" + idProyecto + ", claveProdSev=" + claveProdSev + ", porcentaje=" + porcentaje + '}';
	}

}
