package com.obvivia.facturable.admin.to;

import java.io.Serializable;

public class TipoProductoAdminTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int idProducto;
	private int tipo;

	public int getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(int idProducto) {
		this.idProducto = idProducto;
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
}
