/*
 * Enumerates the two seller roles, ids 1 and 2; fromInt turns an id back into a role or returns
 * null.
 */
package com.obvivia.facturable.empresa.enums.vendedores;

public enum TipoVendedor {

	VENDEDOR_PRINCIPAL(1),
	VENDEDOR_CUENTA(2);

	private int id;

	TipoVendedor(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static TipoVendedor fromInt(int id) {
		switch(id) {
		case 1:
			return VENDEDOR_PRINCIPAL;
		case 2:
			return VENDEDOR_CUENTA;
		default:
			return null;
		}
	}
}
