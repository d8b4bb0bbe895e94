/*
 * Series restart periods by code 1 to 5. Unlike the other lookups here, fromInt returns null for
 * any code outside that range, so callers must handle a missing value.
 */
package com.obvivia.facturable.folios.enums;

public enum TipoReinicioSerie {
	REINICIO_ANUAL(1),
	REINICIO_MENSUAL(2),
	REINICIO_SEMANUAL(3),
	REINICIO_DIARIO(4), 
	INDEFINIDO(5);

	private int tipo;

	private TipoReinicioSerie(int tipo) {
		this.tipo = tipo;
	}

	public int getTipoReinicioSerie() {
		return this.tipo;
	}

	public static TipoReinicioSerie fromInt(int tipo) {
		switch (tipo) {
		case 1:
			return REINICIO_ANUAL;
		case 2:
			return REINICIO_MENSUAL;
		case 3:
			return REINICIO_SEMANUAL;
		case 4:
			return REINICIO_DIARIO;
		case 5:
			return INDEFINIDO;
		default:
			return null;
		}
	}
	
}
