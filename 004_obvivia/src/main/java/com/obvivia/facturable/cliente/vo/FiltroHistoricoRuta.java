/*
 * Carries a seller id and a date range as criteria for a route-history query; the id starts at 0
 * and the range at null.
 */
package com.obvivia.facturable.cliente.vo;

import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

public class  FiltroHistoricoRuta{

	private int vendedorId;
	private RangoFechasVO rango;
	
	public int getVendedorId() {
		return vendedorId;
	}
	public void setVendedorId(int vendedorId) {
		this.vendedorId = vendedorId;
	}
	public RangoFechasVO getRango() {
		return rango;
	}
	public void setRango(RangoFechasVO rango) {
		this.rango = rango;
	}
	
}
