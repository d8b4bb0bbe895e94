/*
 * Lists four saver kinds: empresa, proveedor, cliente and empleado.
 */
package com.obvivia.facturable.comprobantesFiscales.importers.comprobantes.savers;

public enum SaverTypes {

	EMPRESA_SAVER,
	PROVEEDOR_SAVER,
	CLIENTE_SAVER,
	EMPLEADO_SAVER;


}
