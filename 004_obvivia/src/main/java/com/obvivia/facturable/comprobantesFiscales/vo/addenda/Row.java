package com.obvivia.facturable.comprobantesFiscales.vo.addenda;

import java.util.List;

/**
 * Mirrors Column. With no setter, propiedades stays null unless it is filled reflectively.
 */
public class Row {
	private List<Propiedad> propiedades;

	public List<Propiedad> getPropiedades() {
		return propiedades;
	}
}
