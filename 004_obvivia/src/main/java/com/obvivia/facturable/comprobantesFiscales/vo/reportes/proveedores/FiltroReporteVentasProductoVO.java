/*
 * Extends the general report filter FiltroReporteVO with one extra string,
 * busquedaCompuestaProducto, which a plain getter and setter keep and return as given.
 */
package com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores;

import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;

public class FiltroReporteVentasProductoVO extends FiltroReporteVO {
	private String busquedaCompuestaProducto;

	public String getBusquedaCompuestaProducto() {
		return busquedaCompuestaProducto;
	}

	public void setBusquedaCompuestaProducto(String busquedaCompuestaProducto) {
		this.busquedaCompuestaProducto = busquedaCompuestaProducto;
	}
	
}
