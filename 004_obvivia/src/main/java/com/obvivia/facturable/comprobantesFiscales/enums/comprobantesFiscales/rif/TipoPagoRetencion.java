/*
 * Names the two payment kinds and finds a constant from its display name.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.comprobantesFiscales.rif;

public enum TipoPagoRetencion {
    PAGO_DEFINITIVO("Pago definitivo"),
    PAGO_PROVISIONAL("Pago provisional");

    private String nombre;
    
    private TipoPagoRetencion(String nombre) {
        this.nombre = nombre;
    }
    
    /**
     * Requires the exact text, such as "Pago definitivo". "Pago Definitivo" or null returns null.
     */
    public static TipoPagoRetencion getTipoImpuestoByNombre(String nombre) {
    	if (PAGO_DEFINITIVO.nombre.equals(nombre)) {
    		return PAGO_DEFINITIVO;
    	}
    	
    	if (PAGO_PROVISIONAL.nombre.equals(nombre)) {
    		return PAGO_PROVISIONAL;
    	}
    	
    	return null;
    }
    
    public String getNombre() {
        return nombre;
    }
}
