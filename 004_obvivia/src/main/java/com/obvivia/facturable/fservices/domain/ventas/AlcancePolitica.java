/*
 * Five scope values, per sale and per day, week, month and year; their ordinals follow this order.
 */
package com.obvivia.facturable.fservices.domain.ventas;

public enum AlcancePolitica {
	POR_VENTA, POR_DIA, POR_SEMANA, POR_MES, POR_ANIO
}
