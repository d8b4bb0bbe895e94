package com.obvivia.facturable.ventas.servicio.taller;

import com.obvivia.facturable.toolkit.to.Catalogo;

public class TipoServicioVehiculo extends Catalogo {

	/**
	 * Short key kept beside the inherited catalog fields. It is null when unset.
	 */
	private String clave;

	public String getClave() {
		return clave;
	}

	public void setClave(String clave) {
		this.clave = clave;
	}
}
