package com.obvivia.facturable.comprobantesFiscales.vo.addenda;

/**
 * No setter or constructor fills these private fields; only reflective access can set them.
 */
public class AddendaPropiedadVO {
	private String nombre;
	private String tipoXML;
	private String valor;

	public String getNombre() {
		return nombre;
	}

	public String getTipoXML() {
		return tipoXML;
	}

	public String getValor() {
		return valor;
	}
}
