/*
 * Serializable pair of product ids, idProducto and idProductoS, both 0 when built with the
 * no-argument constructor.
 */
package com.obvivia.facturable.comprobantesFiscales.to;

import java.io.Serializable;

public class ProductoSustitucionTO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private int idProducto;
	private int idProductoS;
	
	public ProductoSustitucionTO() {
		idProducto = 0;
		idProductoS = 0;
	}

	/**
	 * Sets both ids at once; no check is made that they differ or are positive.
	 */
	public ProductoSustitucionTO(int idProducto, int idProductoS) {
		this.idProducto = idProducto;
		this.idProductoS = idProductoS;
	}
	
	public int getIdProducto() {
		return idProducto;
	}

	public void setIdProducto(int idProducto) {
		this.idProducto = idProducto;
	}

	public int getIdProductoS() {
		return idProductoS;
	}

	public void setIdProductoS(int idProductoS) {
		this.idProductoS = idProductoS;
	}

}
