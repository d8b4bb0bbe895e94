/*
 * Numeric codes 1 to 9 for kinds of unit; getTipo returns the code given in each declaration.
 */
package com.obvivia.facturable.toolkit.enums;

public enum TipoUnidad {

    FOLIO(1),
    RENTA(2),
    MODULO(3),
    MEGABYTES(4),
    USUARIOS(5),
    EMPRESAS(6),
    USUARIOS_RENOVACION(7),
    USUARIOS_PORTAL(8),
    USUARIOS_PORTAL_RENOVACION(9);

    private int tipo;

    TipoUnidad(int tipo) {
        this.tipo = tipo;
    }

    public int getTipo() {
        return tipo;
    }
}
