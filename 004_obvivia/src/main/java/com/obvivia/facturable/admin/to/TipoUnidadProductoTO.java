/*
 * Serializable bean pairing a product unit type id with its nombre. Both start null.
 */
package com.obvivia.facturable.admin.to;

import java.io.Serializable;

public class TipoUnidadProductoTO implements Serializable {

	/**
	 * A fixed serial version lets serialized instances still load after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private Integer idTipoUnidadProducto;
	private String nombre;

	public Integer getIdTipoUnidadProducto() {
		return idTipoUnidadProducto;
	}
	public void setIdTipoUnidadProducto(Integer idTipoUnidadProducto) {
		this.idTipoUnidadProducto = idTipoUnidadProducto;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
