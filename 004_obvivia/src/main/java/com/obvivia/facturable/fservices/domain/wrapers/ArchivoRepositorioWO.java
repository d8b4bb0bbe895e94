/*
 * Bundles an ArchivoRepositorioTO with two int values, id and tipoEntidad, so they can be passed
 * as one object.
 */
package com.obvivia.facturable.fservices.domain.wrapers;

import com.obvivia.facturable.contabilidad.to.ArchivoRepositorioTO;

public class ArchivoRepositorioWO {
	/**
	 * Both ints default to 0 when unset, so a stored 0 cannot be told apart from a missing value.
	 */
	private int id;
	private int tipoEntidad;
	private ArchivoRepositorioTO to;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getTipoEntidad() {
		return tipoEntidad;
	}
	public void setTipoEntidad(int tipoEntidad) {
		this.tipoEntidad = tipoEntidad;
	}
	public ArchivoRepositorioTO getTo() {
		return to;
	}
	public void setTo(ArchivoRepositorioTO to) {
		this.to = to;
	}
	
}
