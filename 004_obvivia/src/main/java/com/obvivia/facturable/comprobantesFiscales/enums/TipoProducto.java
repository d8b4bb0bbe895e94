/*
 * Three product kinds with ids 1 to 3, read only through getId.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

public enum TipoProducto {
	
	NORMAL(1),
	KIT(2),
	PRESENTACION(3);
	
	private int id;
	
	private TipoProducto(int id){
		this.id = id;
	}
	
	public int getId(){
		return this.id;
	}

}
