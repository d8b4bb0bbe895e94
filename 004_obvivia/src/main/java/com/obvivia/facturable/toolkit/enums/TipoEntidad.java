/*
 * Numeric codes for entity kinds, with lookups from a code or from a user type.
 */
package com.obvivia.facturable.toolkit.enums;

public enum  TipoEntidad {

    CLIENTE_FACTURABLE(1),
    DESPACHO(2),
    EMPRESA_EXTERNA_PORTAL(3);

    private int tipo;

    TipoEntidad(int tipo) {
        this.tipo = tipo;
    }

    public int getTipo() {
        return tipo;
    }

    /**
     * Only codes 1 and 2 are matched; any other code returns null, so callers must check the
     * result.
     */
    public static TipoEntidad getEntidadByTipo(int tipo){
        if(CLIENTE_FACTURABLE.getTipo() == tipo)return CLIENTE_FACTURABLE;
        else if(DESPACHO.getTipo() == tipo)return DESPACHO;
        return null;
    }

    /**
     * CONTADOR gives DESPACHO; every other type, and null, gives CLIENTE_FACTURABLE.
     */
    public static TipoEntidad getEntidadPorTipoUsuario(TipoUsuarioAdmin tipoUsuario){
        if(TipoUsuarioAdmin.CONTADOR == tipoUsuario) return DESPACHO;
        else return CLIENTE_FACTURABLE;
    }
}
