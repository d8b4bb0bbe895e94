package com.obvivia.facturable.ventas.servicio.taller;

import com.obvivia.facturable.toolkit.to.Catalogo;

public class ModeloVehiculo extends Catalogo {

	/**
	 * Brand id as a primitive, so it is 0 when unset, never null.
	 */
	private int marcaId;

	public int getMarcaId() {
		return marcaId;
	}

	public void setMarcaId(int marcaId) {
		this.marcaId = marcaId;
	}
}
