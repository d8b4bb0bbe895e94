/*
 * Maps block levels to the integer ids 0, 1 and 2.
 */
package com.obvivia.facturable.cliente.enums;

import java.util.Arrays;

public enum TipoBloqueo {

    SIN_BLOQUEO( 0 ),
    SOLO_CONTADO( 1 ),
    BLOQUEADO( 2 );

    private final int id;

    private TipoBloqueo( int id ) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Unknown ids fall back to SIN_BLOQUEO instead of null, so fromInt(7) yields SIN_BLOQUEO.
     */
    public static TipoBloqueo fromInt( int id ) {
        return Arrays.stream( TipoBloqueo.values() )
                .filter( x -> x.getId() == id )
                .findFirst()
                .orElse( TipoBloqueo.SIN_BLOQUEO );
    }
}
