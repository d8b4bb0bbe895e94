/*
 * Enumerates three supplier crediting kinds, each holding a fixed integer code returned by
 * getTipo.
 */
package com.obvivia.facturable.proveedor.enums;

public enum TipoAcreditacionProveedor {
	
	PAGO(1),
	
	COMPENSACION(2),
	
	BONIFICACION_CONTABLE(3);
	
	
	private final int tipo;
	
	TipoAcreditacionProveedor(Integer tipo) {
		this.tipo = tipo;
	}
	
	public int getTipo() {
		return this.tipo;
	}
	
}
