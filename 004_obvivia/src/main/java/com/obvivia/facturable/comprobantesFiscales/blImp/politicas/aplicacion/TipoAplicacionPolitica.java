/*
 * Picks the factory branch: VENTAS builds sale calculators, COSTOS builds cost calculators.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion;

public enum TipoAplicacionPolitica {
	VENTAS,COSTOS;
}
