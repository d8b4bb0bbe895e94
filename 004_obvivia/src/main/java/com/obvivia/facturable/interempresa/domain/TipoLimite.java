package com.obvivia.facturable.interempresa.domain;

/**
 * How a limit is read: FIJO has id 1, PCT has id 2.
 */
public enum TipoLimite {
    FIJO(1),
    PCT(2);
    private final int id;
    TipoLimite(int id) {
        this.id=id;
    }

    public int getId() {
        return id;
    }

    // Any id other than PCT's falls back to FIJO
    public static TipoLimite fromId(int id){
        if (id == 2)
            return TipoLimite.PCT;
        else
            return TipoLimite.FIJO;
    }
}
