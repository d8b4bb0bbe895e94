/*
 * Pairs a module name with a folio count; the count is also a public field and defaults to 0.
 */
package com.obvivia.facturable.admin.vo;

public class FoliosRestantesVO {
	private String modulo;
	public int folios; 
	
	public String getModulo() {
		return modulo;
	}
	public void setModulo(String modulo) {
		this.modulo = modulo;
	} 
	
	public int  getFolios() {
		return folios;
	}
	public void setFolios(int folios) {
		this.folios = folios;
	}
	

}
