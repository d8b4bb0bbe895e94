package com.obvivia.facturable.movil.vos;

import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

/**
 * Class FiltroFaltante.
 */
public class FiltroFaltante {

	/** Rango. */
	private RangoFechasVO rango;
	/** Vendedor id. */
	private int vendedorId;

	/**
	 * Getter de rango
	 *
	 * @return regresa el valor de rango
	 */
	public RangoFechasVO getRango() {
		// May be null if the setter was never called.
		return rango;
	}

	/**
	 * Setter para rango
	 *
	 * @param rango rango
	 */
	public void setRango(RangoFechasVO rango) {
		this.rango = rango;
	}

	/**
	 * Getter de vendedor id
	 *
	 * @return regresa el valor de vendedor id
	 */
	public int getVendedorId() {
		// Being a primitive int, an unset vendor reads as 0 instead of null, so zero cannot be
		// told apart from a missing filter value.
		return vendedorId;
	}

	/**
	 * Setter para vendedor id
	 *
	 * @param vendedorId vendedor id
	 */
	public void setVendedorId(int vendedorId) {
		this.vendedorId = vendedorId;
	}

}
