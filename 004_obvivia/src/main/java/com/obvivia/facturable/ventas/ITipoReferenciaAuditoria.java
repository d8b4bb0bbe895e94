/*
 * Contract for reference kinds, each of which reports one TiposComprobante through getTipo.
 */
package com.obvivia.facturable.ventas;

import com.obvivia.facturable.empresa.enums.TiposComprobante;

public interface ITipoReferenciaAuditoria {

	TiposComprobante getTipo();
	
}
