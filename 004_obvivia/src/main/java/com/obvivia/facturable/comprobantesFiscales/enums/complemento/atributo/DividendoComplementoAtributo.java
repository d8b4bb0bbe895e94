/*
 * Names the identifier node and version attribute of a dividend complement, tagging DIVIDENDO as
 * IDENTIFICADOR and VERSION as FIJO.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo;

import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoAtributoComplemento;

public enum DividendoComplementoAtributo {
    /**
     * getNombre returns "DIVIDENDO" fully uppercase, while VERSION keeps the mixed-case "Version".
     */
    DIVIDENDO("DIVIDENDO", TipoAtributoComplemento.IDENTIFICADOR),
    VERSION("Version", TipoAtributoComplemento.FIJO);

    private final String nombre;
    private final TipoAtributoComplemento tipoAtributoComplemento;

    private DividendoComplementoAtributo(String nombre, TipoAtributoComplemento tipoAtributoComplemento) {
        this.nombre = nombre;
        this.tipoAtributoComplemento = tipoAtributoComplemento;
    }

    public String getNombre() {
        return this.nombre;
    }

    public int getIdTipoAtributoComplemento() {
        return this.tipoAtributoComplemento.getId();
    }
}
