/*
 * Pairs each constant with a fixed integer id, 1 or 2, and looks constants up by that id.
 */
package com.obvivia.facturable.ventas.enums;

public enum TipoReceptorCotizacion {
    PROSPECTO(1), CLIENTE(2);

    private final int id;
    private TipoReceptorCotizacion(int id){
        this.id = id;
    }

    public int getId(){
        return  this.id;
    }

    /**
     * Scans values() in order; an unknown id such as 0 or 3 yields null, so callers must check.
     */
    public static TipoReceptorCotizacion fromId(int id) {
        for (TipoReceptorCotizacion tipo : values()) {
            if (tipo.getId() == id) {
                return tipo;
            }
        }
        return null;
    }
}
