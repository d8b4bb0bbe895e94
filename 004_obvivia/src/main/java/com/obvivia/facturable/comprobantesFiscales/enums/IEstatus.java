package com.obvivia.facturable.comprobantesFiscales.enums;

/**
 * Interface para que los enums de estatus expongan de forma generica
 * el valor numerico del estatus y su descripcion.
 *
 */
public interface IEstatus {
	
	/**
	 * Numeric status code of the implementing enum, e.g. 4 for EstatusRemision.PAGADA.
	 */
	public int getEstatus();
	public String getString();

}
