package com.obvivia.facturable.fservices.domain.productos;

import java.util.List;

/**
 * Ids of the products to delete in one request.
 */
public class ProductosBorrado {

	/**
	 * Null when the body omits the list.
	 */
	private List<Integer> ids;

	public List<Integer> getIds() {
		return ids;
	}

	public void setIds(List<Integer> ids) {
		this.ids = ids;
	}
}
