/*
 * Pairs a PosVentaVO with a VentaEntrega so both travel as one object, while PedidoEntregaWO holds
 * the same VentaEntrega type next to a Pedido2TO instead.
 */
package com.obvivia.facturable.fservices.domain.wrapers;

import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.extra.pos.domain.VentaEntrega;

public class VentaEntregaWO {
	
	private PosVentaVO ventaVO;
	private VentaEntrega entrega;
	public PosVentaVO getVentaVO() {
		return ventaVO;
	}
	public void setVentaVO(PosVentaVO ventaVO) {
		this.ventaVO = ventaVO;
	}
	public VentaEntrega getEntrega() {
		return entrega;
	}
	public void setEntrega(VentaEntrega entrega) {
		this.entrega = entrega;
	}
	
 
	
	

}
