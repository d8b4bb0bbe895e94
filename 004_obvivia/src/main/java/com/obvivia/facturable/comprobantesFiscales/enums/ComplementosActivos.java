/*
 * Lists active complements, each with a numeric id and a display label; fromInt reverses
 * getIdComplemento through an explicit switch.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

public enum ComplementosActivos {
	DONATARIA(1, "Donataria"),
	CONSTRUCCION(2, "Construcción"),
	VEHICULOS_USADOS(3, "Vehículo Usado"),
	COMERCIO_EXTERIOR(4, "Comercio Exterior"),
	INE(5, "INE"),
	DIVIDENDOS(7, "Dividendos"),
	IEDU(11, "IEDU");
	private int idComplemento;
	private String configuracion;

	ComplementosActivos(int idComplemento, String configuracion) {
		this.idComplemento = idComplemento;
		this.configuracion = configuracion;
	}

	public String getConfiguracion() {
		return configuracion;
	}

	public int getIdComplemento() {
		return idComplemento;
	}

	/**
	 * Ids 6, 8, 9, 10 and any other unlisted value return null, so callers must handle null; a new
	 * constant needs its own case here to be found.
	 */
	public static ComplementosActivos fromInt(int idComplemento) {
		switch (idComplemento) {
		case 1:
			return DONATARIA;
		case 2:
			return CONSTRUCCION;
		case 3:
			return VEHICULOS_USADOS;
		case 4:
			return COMERCIO_EXTERIOR;
		case 5:
			return INE;
		case 7:
			return DIVIDENDOS;
		case 11:
			return IEDU;
		default:
			return null;
		}
	}
}
