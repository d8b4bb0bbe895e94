package com.obvivia.facturable.comprobantesFiscales.vo.addenda;

/**
 * Tipo de campo en la base de datos
 */
public enum TipoValor {
	/**
	 * The order of the constants fixes their ordinal values.
	 */
	INT, VARCHAR, DECIMAL;

}
