/*
 * Lists validity states, each paired with a numeric code and a display name; fromShort turns a
 * stored code back into a state.
 */
package com.obvivia.facturable.folios.enums;

/**
 * Estatus de vigencia
 * 
 */
public enum EstatusVigencia {
    DESCARTADO(0, "DESCARTADO"),
    VIGENTE(1, "VIGENTE"),
    POR_VENCER(2, "POR VENCER"),
    VENCIDO(3, "VENCIDO");

    private int estatus;
    private String nombre;

    private EstatusVigencia(int estatus, String nombre) {
        this.estatus = estatus;
        this.nombre = nombre;
    }

    public int getEstatus() {
        return this.estatus;
    }

    public String getNombre() {
        return this.nombre;
    }

    /**
     * Codes 0 to 3 map to their own states; any other code, such as 7 or -1, falls back to
     * DESCARTADO, the same as 0.
     */
    public static EstatusVigencia fromShort(int tipo) {
        switch (tipo) {
        case 0:
        	return DESCARTADO;
        case 1:
            return VIGENTE;
        case 2:
            return POR_VENCER;
        case 3:
        	return VENCIDO;
        default:
            return DESCARTADO;
        }
    }

}
