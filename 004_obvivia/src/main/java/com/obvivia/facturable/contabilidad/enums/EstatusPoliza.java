/*
 * Tracks a póliza's processing state as a code from 0 to 2 with a display name.
 */
package com.obvivia.facturable.contabilidad.enums;

public enum EstatusPoliza {
    NO_PROCESADA(0, "NO PROCESADA"),
    PROCESADA(1, "PROCESADA"),
    EN_PROCESO(2, "EN PROCESO");

    private final int id;
    private final String nombre;


    EstatusPoliza(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    /**
     * Unknown codes such as -1 or 3 come back as NO_PROCESADA, the same constant as code 0.
     */
    public static EstatusPoliza fromInt(int estatus) {
        return switch (estatus) {
            case 0 -> EstatusPoliza.NO_PROCESADA;
            case 1 -> EstatusPoliza.PROCESADA;
            case 2 -> EstatusPoliza.EN_PROCESO;
            default -> EstatusPoliza.NO_PROCESADA;
        };
    }
}
