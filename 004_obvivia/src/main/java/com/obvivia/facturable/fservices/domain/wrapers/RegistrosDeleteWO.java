package com.obvivia.facturable.fservices.domain.wrapers;

import java.util.List;

/**
 * Ids of the reader records to delete.
 */
public class RegistrosDeleteWO {

	/**
	 * Null when the body omits the list.
	 */
	private List<Integer> registros;

	public List<Integer> getRegistros() {
		return registros;
	}

	public void setRegistros(List<Integer> registros) {
		this.registros = registros;
	}
}
