/*
 * Two load address kinds with ids 1 and 2.
 */
package com.obvivia.facturable.cliente.enums;

public enum TipoDireccionCarga {
    DIRECCION_ORIGEN_CARGA( 1 ),
    DIRECCION_ENTREGA_CARGA( 2 );

    private final int id;

    private TipoDireccionCarga( int id ) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Any id other than 1 or 2, including 0, returns null.
     */
    public static TipoDireccionCarga fromInt( int id ) {
        switch( id ) {
            case 1:
                return DIRECCION_ORIGEN_CARGA;
            case 2:
                return DIRECCION_ENTREGA_CARGA;
        }

        return null;
    }
}
