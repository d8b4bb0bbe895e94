package com.obvivia.facturable.comprobantesFiscales.timbrado.operaciones;

/**
 * Stamping operation; its configuration parameter holds the id of the PAC that serves it.
 */
public enum OperacionTimbrado {
	FACTURACION("pac.facturacion");

	private final String configuracion;

	OperacionTimbrado(String configuracion) {
		this.configuracion = configuracion;
	}

	public String getConfiguracion() {
		return configuracion;
	}
}
