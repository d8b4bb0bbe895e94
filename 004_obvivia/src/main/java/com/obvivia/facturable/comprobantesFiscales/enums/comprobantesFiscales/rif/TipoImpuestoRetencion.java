/*
 * Pairs each tax with a two-character clave and a name, and offers a lookup from either string
 * back to its constant.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.comprobantesFiscales.rif;

public enum TipoImpuestoRetencion {
    ISR("01", "ISR"),
    IVA("02", "IVA"),
    IEPS("03", "IEPS");

    private String clave;
    private String nombre;
    
    private TipoImpuestoRetencion(String clave, String nombre) {
        this.clave = clave;
        this.nombre = nombre;
    }
    
    /**
     * Matching is exact and case-sensitive: "IVA" gives IVA but "iva" gives null. A null argument
     * also yields null, because equals is called on the constant's own name.
     */
    public static TipoImpuestoRetencion getTipoImpuestoByNombre(String nombre) {
    	if (ISR.nombre.equals(nombre)) {
    		return ISR;
    	}
    	
    	if (IVA.nombre.equals(nombre)) {
    		return IVA;
    	}
    	
    	if (IEPS.nombre.equals(nombre)) {
    		return IEPS;
    	}
    	
    	return null;
    }
    
    /**
     * Follows the same pattern for clave, which is matched as text. "02" finds IVA, while "2"
     * returns null.
     */
    public static TipoImpuestoRetencion getTipoImpuestoByClave(String clave) {
        if (ISR.clave.equals(clave)) {
            return ISR;
        }
        
        if (IVA.clave.equals(clave)) {
            return IVA;
        }
        
        if (IEPS.clave.equals(clave)) {
            return IEPS;
        }
        
        return null;
    }
    
    public String getNombre() {
        return nombre;
    }
    
    public String getClave() {
        return clave;
    }
}
