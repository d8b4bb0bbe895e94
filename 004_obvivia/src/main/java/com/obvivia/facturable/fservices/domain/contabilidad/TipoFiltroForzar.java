/*
 * Maps the choices SI and NO to true and false, read back through getValor.
 */
package com.obvivia.facturable.fservices.domain.contabilidad;

public enum TipoFiltroForzar {

    SI(true), NO(false);

    private boolean valor;

    private TipoFiltroForzar(boolean valor) {
        this.valor = valor;
    }

    public boolean getValor() {
        return valor;
    }

}
