/*
 * Enum of purchasing reference kinds. Each maps to the TiposComprobante constant that getTipo
 * returns for the ITipoReferenciaAuditoria contract.
 */
package com.obvivia.facturable.ventas;

import com.obvivia.facturable.empresa.enums.TiposComprobante;

public enum TipoReferenciaCompras implements ITipoReferenciaAuditoria {
	
	REQUISICION(TiposComprobante.REQUISICION),
	
	ORDEN_COMPRA(TiposComprobante.ORDEN_COMPRA),

	/**
	 * Maps to RECIBO_MERCANCIAS, whose name differs from this constant's name.
	 */
	RECIBO(TiposComprobante.RECIBO_MERCANCIAS);

	private TiposComprobante tipo;
	
	TipoReferenciaCompras(TiposComprobante tipo) {
		this.tipo = tipo;
	}

	@Override
	public TiposComprobante getTipo() {
		
		return this.tipo;
	}	
}
