package com.obvivia.facturable.comprobantesFiscales.vo;

/**
 * Wraps a single registro string, set through setRegistro.
 */
public class ImportacionCSVVO {
	private String registro;

	public void setRegistro(String registro) {
		this.registro = registro;
	}
}
