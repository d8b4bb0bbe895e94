/*
 * Pairs the Remanente node, tagged IDENTIFICADOR, with its ProporcionRem attribute, tagged
 * VARIABLE; getNombre gives the exact name and getIdTipoAtributoComplemento the id of the tag.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo;

import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoAtributoComplemento;

public enum DividendoRemanenteComplementoAtributo {
    REMANENTE("Remanente", TipoAtributoComplemento.IDENTIFICADOR),
    PROPORCION_REM("ProporcionRem", TipoAtributoComplemento.VARIABLE);

    private final String nombre;
    private final TipoAtributoComplemento tipoAtributoComplemento;

    private DividendoRemanenteComplementoAtributo(String nombre, TipoAtributoComplemento tipoAtributoComplemento) {
        this.nombre = nombre;
        this.tipoAtributoComplemento = tipoAtributoComplemento;
    }

    public String getNombre() {
        return this.nombre;
    }

    /**
     * Reads the id from the TipoAtributoComplemento tag rather than using the enum ordinal.
     */
    public int getIdTipoAtributoComplemento() {
        return this.tipoAtributoComplemento.getId();
    }
}
