/*
 * Holds a list of ProductoProveedor and a list of TipoProductoTO, built either empty or with both
 * lists at once.
 */
package com.obvivia.facturable.fservices.domain.wrapers;

import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.fservices.domain.compras.ProductoProveedor;

import java.util.List;

public class ProveedorProductoWO {
	
	private List<ProductoProveedor> productos;
	private List<TipoProductoTO> categorias;
	
	/**
	 * Leaves both lists null. Once a two-argument constructor is declared, Java adds no implicit
	 * no-arg one, so this constructor is what allows building the object first and filling it by
	 * setters later.
	 */
	public ProveedorProductoWO() {
	}
	
	
	public ProveedorProductoWO(List<ProductoProveedor> productos, List<TipoProductoTO> categorias) {
		this.productos = productos;
		this.categorias = categorias;
	}


	public List<ProductoProveedor> getProductos() {
		return productos;
	}
	public void setProductos(List<ProductoProveedor> productos) {
		this.productos = productos;
	}
	public List<TipoProductoTO> getCategorias() {
		return categorias;
	}
	public void setCategorias(List<TipoProductoTO> categorias) {
		this.categorias = categorias;
	}
	
	
	
	

}
