package com.obvivia.facturable.extra.pos.domain.reportes;

import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

/**
 * Filter bean; ventaId and productoId read 0 when unset, and fechas stays null until set.
 */
public class FiltroMerma {

	private int ventaId;
	private RangoFechasVO fechas;
	private int productoId;

	public int getVentaId() {
		return ventaId;
	}

	public void setVentaId(int ventaId) {
		this.ventaId = ventaId;
	}

	public RangoFechasVO getFechas() {
		return fechas;
	}

	public void setFechas(RangoFechasVO fechas) {
		this.fechas = fechas;
	}

	public int getProductoId() {
		return productoId;
	}

	public void setProductoId(int productoId) {
		this.productoId = productoId;
	}
}
