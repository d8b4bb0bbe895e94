/*
 * Two account filter choices, each carrying a fixed Spanish label that getTipo returns as text
 * rather than a numeric code.
 */
package com.obvivia.facturable.fservices.domain.contabilidad;

public enum TipoFiltroCuentas {
    TODAS("Todas las Cuentas"), CON_MOVIMIENTOS("Cuentas Con Movimientos");

    private String tipo;

    private TipoFiltroCuentas(String tipo) {
        this.tipo = tipo;
    }

    public String getTipo() {
        return tipo;
    }

}
