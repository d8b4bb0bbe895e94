/*
 * Enumerates attachment kinds with codes 1 to 3 and resolves a stored code back to its constant.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.proveedor;

import java.util.Arrays;

public enum TipoAnexoGenerico {
    XML(1),
    PDF(2),
    ANEXO(3);

    private int tipo;
    TipoAnexoGenerico(int tipo){
        this.tipo = tipo;
    }
    public int getTipo(){
        return tipo;
    }

    /**
     * Scans values() in order for the first matching code; an unknown id such as 0 or 4 yields
     * null.
     */
    public static TipoAnexoGenerico fromInt(final int id){
        return Arrays.stream(TipoAnexoGenerico.values())
                .filter(t -> t.getTipo() == id)
                .findFirst()
                .orElse(null);
    }
}
