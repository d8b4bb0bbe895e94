/*
 * Bundles the seller, the sale, the customer and an adjuntarToken flag in final fields; this is
 * the object TicketToken converters read when filling a ticket. cliente may be null, and in that
 * case the CLIENTE token prints "Público en general".
 */
package com.obvivia.facturable.local.extra.pos.domain;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.empresa.to.VendedorTO;

public class VendedorVenta {

	private final VendedorTO vendedor;
	private final PosVentaVO venta;
	private final ClienteBase cliente;
	private final boolean adjuntarToken;

	public VendedorVenta(VendedorTO vendedor, PosVentaVO venta, ClienteBase cliente, boolean adjuntarToken) {
		this.vendedor = vendedor;
		this.venta = venta;
		this.cliente = cliente;
		this.adjuntarToken = adjuntarToken;
	}

	public VendedorTO getVendedor() {
		return vendedor;
	}

	public PosVentaVO getVenta() {
		return venta;
	}

	public ClienteBase getCliente() {
		return cliente;
	}

	public boolean isAdjuntarToken() {
		return adjuntarToken;
	}

}
