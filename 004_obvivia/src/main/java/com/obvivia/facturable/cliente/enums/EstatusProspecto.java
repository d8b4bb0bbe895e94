/*
 * Lists the states a prospect can be in, each with a numeric id and a display name, and maps
 * stored ids back to constants.
 */
package com.obvivia.facturable.cliente.enums;

import java.util.Arrays;

public enum EstatusProspecto {
    INTERESADO(1, "INTERESADO"),
    EN_COTIZACION(2, "EN COTIZACION"),
    CONVERTIDO(3, "CONVERTIDO"),
    DESCARTADO(4, "DESCARTADO"),
    REACTiVADO(5, "REACTIVADO");

    private final int estatus;
    private final String nombre;

    private EstatusProspecto( int estatus, String nombre ) {
        this.estatus = estatus;
        this.nombre = nombre;
    }

    public int getId() {
        return estatus;
    }

    public String getNombre() {
        return nombre;
    }

    /**
     * Scans all constants for a matching id and returns null when none matches, so fromInt(6)
     * gives null and callers must handle that.
     */
    public static EstatusProspecto fromInt( int estatus ) {
        return Arrays.stream( EstatusProspecto.values() )
                .filter( x -> x.estatus == estatus )
                .findFirst()
                .orElse( null );
    }
}
