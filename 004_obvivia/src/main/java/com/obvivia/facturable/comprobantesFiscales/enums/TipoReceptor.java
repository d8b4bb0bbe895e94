/*
 * Three receiver kinds, client 1, employee 2 and supplier 3, read only through getTipo.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

public enum TipoReceptor {
	
	CLIENTE(1),
	EMPLEADO(2),
	PROVEEDOR(3);
	
	private int tipo;
	
	private TipoReceptor(int tipo) {
		this.tipo = tipo;
	}
	
	public int getTipo() {
		return this.tipo;
	}
}
