package com.obvivia.facturable.ventas.ordenes.servicio.enums;

/**
 * Declaration order fixes each constant's ordinal(), so any use of ordinal() changes if constants
 * are reordered or inserted.
 */
public enum TipoAgrupamientoOrden {
	AGRUPADO_ORDEN, AGRUPADO_CLIENTE, AGRUPADO_COLABORADOR, AGRUPADO_PRODUCTO;
}
