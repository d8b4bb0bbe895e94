/*
 * Pairs a Pedido2TO with a VentaEntrega so both travel as one object, with each field null until
 * set and stored by reference.
 */
package com.obvivia.facturable.fservices.domain.wrapers;

import com.obvivia.facturable.comprobantesFiscales.to.Pedido2TO;
import com.obvivia.facturable.extra.pos.domain.VentaEntrega;

public class PedidoEntregaWO {
	
	private Pedido2TO pedido;
	private VentaEntrega entrega;
	public Pedido2TO getPedido() {
		return pedido;
	}
	public void setPedido(Pedido2TO pedido) {
		this.pedido = pedido;
	}
	public VentaEntrega getEntrega() {
		return entrega;
	}
	public void setEntrega(VentaEntrega entrega) {
		this.entrega = entrega;
	}
	
	

}
