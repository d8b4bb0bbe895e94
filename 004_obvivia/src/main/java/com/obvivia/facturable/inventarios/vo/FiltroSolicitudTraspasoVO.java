/*
 * Holds the search criteria for transfer requests: a folio number, a reference text, the entry and
 * exit warehouse ids and a list of status codes. These sit alongside whatever the inherited basic
 * inventory filter carries. Every field starts null, so a caller can tell an unset criterion from
 * one that was set.
 */
package com.obvivia.facturable.inventarios.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class FiltroSolicitudTraspasoVO extends FiltroBasicoInventariosVO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer folio;
	private String referencia;
	private Integer idAlmacenEntrada;
	private Integer idAlmacenSalida;
	private ArrayList<Integer> estatus;
	
	
	public FiltroSolicitudTraspasoVO() {
		
		
	}
	
	public void setFolio(Integer folio) {
		this.folio = folio;
	}

	public Integer getFolio() {
		return folio;
	}
	
	public String getReferencia() {
		return referencia;
	}
	
	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}
	
	public Integer getIdAlmacenEntrada() {
		return idAlmacenEntrada;
	}
	
	public void setIdAlmacenEntrada(Integer idAlmacenEntrada) {
		this.idAlmacenEntrada = idAlmacenEntrada;
	}
	
	public Integer getIdAlmacenSalida() {
		return idAlmacenSalida;
	}
	
	public void setIdAlmacenSalida(Integer idAlmacenSalida) {
		this.idAlmacenSalida = idAlmacenSalida;
	}
	
	
	public ArrayList<Integer> getEstatus() {
		return estatus;
	}
	
	/**
	 * Keeps the caller's list itself, so later changes to that list show up in this filter.
	 */
	public void setEstatus(ArrayList<Integer> estatus) {
		this.estatus = estatus;
	}
	
	
	
}
