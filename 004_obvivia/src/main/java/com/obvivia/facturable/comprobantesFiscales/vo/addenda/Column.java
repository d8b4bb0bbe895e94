package com.obvivia.facturable.comprobantesFiscales.vo.addenda;

import java.util.List;

/**
 * Same shape as Row. With no setter, propiedades stays null unless it is filled reflectively.
 */
public class Column {
	private List<Propiedad> propiedades;

	public List<Propiedad> getPropiedades() {
		return propiedades;
	}
}
