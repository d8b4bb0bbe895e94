/*
 * Serializable holder for a TipoImpuesto record: an Integer key, a tipoImpuesto text and an
 * Integer activo flag, read and written through lower-camel accessors such as getidTipoImpuesto
 * and gettipoImpuesto.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import java.io.Serializable;

/**
 * @ClaseTO TO para la clase TipoImpuesto
 */
public class TipoImpuestoTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idTipoImpuesto;
	private String tipoImpuesto;
	/**
	 * Boxed Integer, so getactivo() returns null when the flag was never set.
	 */
	private Integer activo;

	public Integer getidTipoImpuesto() {
		return idTipoImpuesto;
	}

	public void setidTipoImpuesto(Integer idTipoImpuesto) {
		this.idTipoImpuesto = idTipoImpuesto;
	}

	public String gettipoImpuesto() {
		return tipoImpuesto;
	}

	public void settipoImpuesto(String tipoImpuesto) {
		this.tipoImpuesto = tipoImpuesto;
	}

	public Integer getactivo() {
		return activo;
	}

	public void setactivo(Integer activo) {
		this.activo = activo;
	}

	@Override
	public String toString() {
		return "TipoImpuestoTO [idTipoImpuesto=" + idTipoImpuesto + ", tipoImpuesto=" + tipoImpuesto + ", activo="
				+ activo + "]";
	}

}
