/*
 * Holds one sale-report entry plus per-product accumulator rows keyed by product id. The list
 * constructor creates an empty row for each product so later code can add quantities and amounts
 * by id.
 */
package com.obvivia.facturable.extra.pos.domain.reportes.campo;

import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaReporte;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReporteVentaDetalle {

	private PosVentaReporte venta;
	private Map<Integer, ReporteVentaDetalleProducto> detalles = new HashMap<>();

	public ReporteVentaDetalle() {
	}

	/**
	 * Each row starts with zero totals. If two products share an id, the later one replaces the
	 * earlier row.
	 */
	public ReporteVentaDetalle(List<ProductoBase> productos) {
		for (ProductoBase p : productos) {
			detalles.put(p.getIdProducto(),
					new ReporteVentaDetalleProducto().setProducto(p.getProducto()).setProductoId(p.getIdProducto()));
		}
	}

	public PosVentaReporte getVenta() {
		return venta;
	}

	public void setVenta(PosVentaReporte venta) {
		this.venta = venta;
	}

	public Map<Integer, ReporteVentaDetalleProducto> getDetalles() {
		return detalles;
	}

	public void setDetalles(Map<Integer, ReporteVentaDetalleProducto> detalles) {
		this.detalles = detalles;
	}

}
