/*
 * Pairs the outcome of a sale lookup with the sale found, if any.
 */
package com.obvivia.facturable.extra.pos.domain.reportes;

import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;

public class VentaPortalSearchResult {

	private EstatusResultado estatus;
	private PosVentaVO venta;

	/**
	 * A result built with no arguments means NO_ENCONTRADO with a null venta.
	 */
	public VentaPortalSearchResult() {
		this.estatus= EstatusResultado.NO_ENCONTRADO;
	}
	
	/**
	 * Leaves venta null, so even a status of ENCONTRADO built this way carries no sale.
	 */
	public VentaPortalSearchResult(EstatusResultado estatus) {
		this.estatus = estatus;
	}

	public VentaPortalSearchResult(EstatusResultado estatus, PosVentaVO venta) {
		this.estatus = estatus;
		this.venta = venta;
	}

	public EstatusResultado getEstatus() {
		return estatus;
	}

	public void setEstatus(EstatusResultado estatus) {
		this.estatus = estatus;
	}

	public PosVentaVO getVenta() {
		return venta;
	}

	public void setVenta(PosVentaVO venta) {
		this.venta = venta;
	}

	public static enum EstatusResultado{
		ENCONTRADO,
		NO_ENCONTRADO,
		FACTURADO_PREVIAMENTE
	}
	
}
