package com.obvivia.facturable.empresa.to;

import java.io.Serializable;

public class RelProductoPoliticaProveedorTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idProducto;
	private Integer idProveedor;
	/**
	 * idPolitica is a primitive int, so an unset policy reads 0, while the product and provider
	 * ids stay null.
	 */
	private int idPolitica;

	public Integer getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(Integer idProducto) {
		this.idProducto = idProducto;
	}

	public Integer getIdProveedor() {
		return idProveedor;
	}

	public void setIdProveedor(Integer idProveedor) {
		this.idProveedor = idProveedor;
	}

	public int getIdPolitica() {
		return idPolitica;
	}

	public void setIdPolitica(int idPolitica) {
		this.idPolitica = idPolitica;
	}
}
