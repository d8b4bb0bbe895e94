package com.obvivia.facturable.ventas.enums;

/**
 * How the commissions report groups its rows; valor is the text the report's selector shows.
 */
public enum TipoAgrupamientoComisionesVenta {
	/**
	 * valor holds spaces and an accent, so valueOf works on the constant names only.
	 */
	AGRUPADO_FOLIO("Folio"), AGRUPADO_CLIENTE("Cliente"), AGRUPADO_VENDEDOR("Vendedor"), AGRUPADO_TIPO_VENTA("Tipo Venta"),
	AGRUPADO_TIPO_COMISION("Tipo Comisión"), AGRUPADO_ESQUEMA("Esquema");

	private final String valor;

	TipoAgrupamientoComisionesVenta(String valor) {
		this.valor = valor;
	}

	public String getValor() {
		return valor;
	}
}
