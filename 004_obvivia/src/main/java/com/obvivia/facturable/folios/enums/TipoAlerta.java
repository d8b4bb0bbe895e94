/*
 * Alert kinds keyed by a short code; fromShort maps 1 and 2 to their constants and sends any other
 * code to NUM_FOLIO, so it never returns null.
 */
package com.obvivia.facturable.folios.enums;

public enum TipoAlerta {
    NUM_FOLIO((short) 1),
    PORCENTAJE_FOLIO((short) 2);

    private short tipo;

    private TipoAlerta(short tipo) {
        this.tipo = tipo;
    }

    public short getIdTipo() {
        return this.tipo;
    }

    public static TipoAlerta fromShort(short tipo) {
        switch (tipo) {
        case 1:
            return NUM_FOLIO;
        case 2:
            return PORCENTAJE_FOLIO;
        default:
            return NUM_FOLIO;
        }
    }

}
