/*
 * Names the three kinds of product target (all, a category or one product) with ids 1 to 3;
 * fromInt returns null for any other id.
 */
package com.obvivia.facturable.empresa.enums.vendedores;

public enum TipoEntidadProducto {

	TODOS(1),
	CATEGORIA(2),
	PRODUCTO(3);
		
	private int id;

	TipoEntidadProducto(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static TipoEntidadProducto fromInt(int id) {
		switch(id) {
		case 1:
			return TODOS;
		case 2:
			return CATEGORIA;
		case 3:
			return PRODUCTO;
		default:
			return null;
		}
	}
}
