package com.obvivia.facturable.admin.to;

import java.io.Serializable;

/**
 * Pairs an idProducto with an idModulo. Both are Integer and stay null until set.
 */
public class ModuloProductoTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idProducto;
	private Integer idModulo;

	public Integer getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(Integer idProducto) {
		this.idProducto = idProducto;
	}

	public Integer getIdModulo() {
		return idModulo;
	}

	public void setIdModulo(Integer idModulo) {
		this.idModulo = idModulo;
	}
}
