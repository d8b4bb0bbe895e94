package com.obvivia.facturable.comprobantesFiscales.vo.addenda;

/**
 * Tipo de campo para crear el xml
 */
public enum TipoXml {

	/**
	 * El campo es importado como un atributo dentro del xml
	 */
	ATRIBUTO,

	/**
	 * El campo es importado como un elemento dentro del xml
	 */
	DEPENDENCIA,

	/**
	 * El campo es importado como un valor dentro de una etiqueta xml
	 */
	VALOR

}
