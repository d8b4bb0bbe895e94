package com.obvivia.facturable.comprobantesFiscales.timbrado.operaciones;

import com.obvivia.facturable.toolkit.enums.Configuracion;

/**
 * Stamping operation; its configuration parameter holds the id of the PAC that serves it.
 */
public enum OperacionTimbrado {
	/**
	 * The parameter name is read from Configuracion once, when this enum is first loaded, and
	 * never changes afterwards.
	 */
	FACTURACION(Configuracion.PAC_FACTURACION.getConfiguracion());

	private final String configuracion;

	OperacionTimbrado(String configuracion) {
		this.configuracion = configuracion;
	}

	public String getConfiguracion() {
		return configuracion;
	}
}
