package com.obvivia.facturable.ventas.enums;

public enum TipoAgrupamientoComisionesVenta {
	AGRUPADO_FOLIO, AGRUPADO_CLIENTE, AGRUPADO_VENDEDOR, AGRUPADO_TIPO_VENTA, AGRUPADO_TIPO_COMISION, AGRUPADO_ESQUEMA;
}
