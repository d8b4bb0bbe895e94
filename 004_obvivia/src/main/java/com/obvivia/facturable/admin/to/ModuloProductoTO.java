package com.obvivia.facturable.admin.to;

import java.io.Serializable;

public class ModuloProductoTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int idProducto;
	private int idModulo;

	public int getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(int idProducto) {
		this.idProducto = idProducto;
	}

	public int getIdModulo() {
		return idModulo;
	}

	public void setIdModulo(int idModulo) {
		this.idModulo = idModulo;
	}
}
