/*
 * Serializable bean that assigns a percentage of a SAT product/service key to a cost centre and
 * project. The int ids default to 0 and the percentage defaults to zero. The setters store
 * whatever they are given.
 */
package com.obvivia.facturable.contabilidad.to;

import java.io.Serializable;
import java.math.BigDecimal;

public class ClaveSATCentroCostoTO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String claveProdServ;
	private int idCentro, idProyecto;
	/**
	 * Starting at BigDecimal.ZERO means summing the shares of newly built instances adds nothing
	 * and never throws NullPointerException. That holds until someone explicitly sets null.
	 */
	private BigDecimal porcentaje = BigDecimal.ZERO;
	public int getIdCentro() {
		return idCentro;
	}
	public void setIdCentro(int idCentro) {
		this.idCentro = idCentro;
	}
	public String getClaveProdServ() {
		return claveProdServ;
	}
	public void setClaveProdServ(String claveProdServ) {
		this.claveProdServ = claveProdServ;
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
	/**
	 * Prints all four fields, with the centre and project listed before the key and the
	 * percentage.
	 */
	@Override
	public String toString() {
		return "ClaveSATCentroCostoTO{idCentro=" + idCentro + ", idProyecto="+idProyecto+", claveProdServ=" + claveProdServ + ", porcentaje="
				+ porcentaje + '}';
	}
	
}
