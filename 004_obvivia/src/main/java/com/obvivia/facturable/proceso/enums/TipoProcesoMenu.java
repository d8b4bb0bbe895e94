/*
 * Lists process menu entries with numeric ids; TipoProcesoExterno reads the id of PROVEEDORES_LCI.
 */
package com.obvivia.facturable.proceso.enums;

public enum TipoProcesoMenu {

	PROVEEDORES_LCI(1);
	
	private final int id;
	
	TipoProcesoMenu(int id){
		this.id = id;
	}
	
	public int getId() { return this.id; }
}
