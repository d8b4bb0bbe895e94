/*
 * Names three kinds of XML ZIP export, each carrying a fixed integer id from 1 to 3.
 */
package com.obvivia.facturable.proceso.enums;

public enum TipoExportacionZip {

	XML_FACTURACION(1),
	XML_ADMINISTRADOR_XML(2),
	XML_NOMINA(3);
	
	private final int id;
	
	TipoExportacionZip(int id){
		this.id=id;
	}
	
	public int getId() {
		return id;
	}
	
}
