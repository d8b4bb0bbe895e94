/*
 * Ten RFC roles, each carrying a numeric code from 1 to 10 read through getTipo.
 */
package com.obvivia.facturable.contabilidad.enums;

public enum TipoRfc {
	
	 CLIENTE(1)
	,PROVEEDOR(2)
	,ACCIONISTA(3)
	,ACREEDOR(4)
	,DEUDOR(5)
	,TESORERIA(6)
	,RECEPTOR_RETENCION(7)
	,PATRONES_NOMINA(8)
	,SUBCONTRATANTE(9)
	,NOMINA(10)
	;

	private int tipo;
	
	TipoRfc(int tipo) {
		this.tipo = tipo;
	}
	
	public int getTipo() {
		return tipo;
	}
	
}
