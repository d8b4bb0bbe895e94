/*
 * Supplies the despacho.-prefixed message keys. Each is resolved through
 * ResourceBundleUtil.getString like the other IBundle enums, which returns the key itself when the
 * bundle lacks an entry.
 */
package com.obvivia.facturable.resouceBundle;

public enum DespachoBundle  implements IBundle {

	ERROR_INSERT_RFC_EXISTENTE("despacho.error.insert.rfcExistente"),
	INFO_CONVERSION_CLIENTE_BASE_DATOS_PENDIENTE("despacho.info.conversionCliente.baseDatosPendiente"),
	ERROR_CONVERSION_CLIENTE_CREADO_O_PENDIENTE("despacho.error.conversionCliente.enProcesoCreacion"),
	ERROR_INICIALIZAR_EMPRESA("despacho.error.inicializarEmpresa"),
	INFO_EMPRESA_INICIALIZADA("despacho.info.inicializarEmpresa"),
	ERROR_INICIALIZAR_EMPRESA_CATALOGO_BASE("despacho.error.inicializarEmpresa.catalogoBase");
	
	private final String key;
	
	private DespachoBundle(String key) {
		this.key = key;
	}
	@Override
	public String getKey() {
		return key;
	}
	
}
