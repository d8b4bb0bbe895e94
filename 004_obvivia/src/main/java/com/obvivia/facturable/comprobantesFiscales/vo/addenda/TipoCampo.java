package com.obvivia.facturable.comprobantesFiscales.vo.addenda;

/**
 * Tipos de campos que se podran utilizar para contruir la addenda
 */
public enum TipoCampo {

	/**
	 * Catalogo se selecciona de una lista de items
	 */
	DROPDOWN,
	/**
	 * El campo seleccionado es una fecha
	 */
	FECHA,
	/**
	 * El campo es una etiqueta, label,texto inmutable
	 */
	LABEL,
	/**
	 * El campo es una captura de un valor del usuario
	 */
	CAPTURA

}
