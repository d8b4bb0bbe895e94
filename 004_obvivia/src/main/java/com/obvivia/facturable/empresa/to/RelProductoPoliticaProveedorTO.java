package com.obvivia.facturable.empresa.to;

import java.io.Serializable;

public class RelProductoPoliticaProveedorTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int idProducto;
	private int idProveedor;
	private int idPolitica;

	public int getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(int idProducto) {
		this.idProducto = idProducto;
	}

	public int getIdProveedor() {
		return idProveedor;
	}

	public void setIdProveedor(int idProveedor) {
		this.idProveedor = idProveedor;
	}

	public int getIdPolitica() {
		return idPolitica;
	}

	public void setIdPolitica(int idPolitica) {
		this.idPolitica = idPolitica;
	}
}
