/*
 * Pairs a list of ClienteVentas with a RangoFechasVO so both travel together, and nothing here
 * checks that the list falls within the range.
 */
package com.obvivia.facturable.fservices.domain.wrapers;

import com.obvivia.facturable.extra.pos.domain.reportes.ClienteVentas;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.util.List;

public class ReporteClientesCampoXlsWO {
	
	/**
	 * Stored by reference and null until set.
	 */
	private List<ClienteVentas> ventas;
	private RangoFechasVO rango;
	public List<ClienteVentas> getVentas() {
		return ventas;
	}
	public void setVentas(List<ClienteVentas> ventas) {
		this.ventas = ventas;
	}
	public RangoFechasVO getRango() {
		return rango;
	}
	public void setRango(RangoFechasVO rango) {
		this.rango = rango;
	}
	

}
