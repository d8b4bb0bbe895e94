/*
 * Supplies nomina.* keys, resolved like other IBundle enums. A missing entry returns the key text,
 * e.g. nomina.info.logExito.
 */
package com.obvivia.facturable.resouceBundle;

public enum NominaBundle implements IBundle {
	
	LOG_EXITO("nomina.info.logExito"),
	ERROR_ACTUALIZAR_PROCESADO("nomina.error.actualizarProcesado");
	
	private final String key;
	
	private NominaBundle(String key) {
		this.key = key;
	}
	
	@Override
	public String getKey() {
		return key;
	}

}
