package com.obvivia.facturable.admin.to;

import java.io.Serializable;

/**
 * Maps an idProducto to a tipo. Both are Integer and may be null.
 */
public class TipoProductoAdminTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idProducto;
	private Integer tipo;

	public Integer getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(Integer idProducto) {
		this.idProducto = idProducto;
	}

	public Integer getTipo() {
		return tipo;
	}

	public void setTipo(Integer tipo) {
		this.tipo = tipo;
	}
}
