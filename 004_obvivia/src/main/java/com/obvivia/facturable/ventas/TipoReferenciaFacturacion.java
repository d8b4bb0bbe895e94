/*
 * Enum of the sources an invoice can be built from. Each is bound to the TiposComprobante constant
 * that getTipo returns.
 */
package com.obvivia.facturable.ventas;

import com.obvivia.facturable.empresa.enums.TiposComprobante;

public enum TipoReferenciaFacturacion implements ITipoReferenciaAuditoria {
	
	TICKET(TiposComprobante.TICKETS),
	
	/**
	 * TICKET and NOTAS_VENTA both map to TICKETS, so getTipo alone cannot tell them apart, and
	 * mapping back from a TiposComprobante is not one-to-one.
	 */
	NOTAS_VENTA(TiposComprobante.TICKETS),
	
	REMISION(TiposComprobante.REMISION_33),
	
	PEDIDO(TiposComprobante.PEDIDO),
	
	COTIZACION(TiposComprobante.COTIZACION),
	
	SERVICIO_VEHICULO(TiposComprobante.SERVICIO_VEHICULO),

	/**
	 * Maps to ORDEN_SERVICIO, whose name differs from this constant's name.
	 */
	ORDEN_PRODUCCION(TiposComprobante.ORDEN_SERVICIO),
	
	FACTURA(TiposComprobante.FACTURA_CFDI_40);

	private final TiposComprobante tipo;
	
	TipoReferenciaFacturacion(TiposComprobante tipo) {
		this.tipo = tipo;
	}

	@Override
	public TiposComprobante getTipo() {
		return tipo;
	}

}
