/*
 * Names the INE node and its top-level attributes: INE is the IDENTIFICADOR, VERSION the FIJO
 * entry, and TipoProceso, TipoComite and IdContabilidad are VARIABLE; each constant reports its
 * tag through getIdTipoAtributoComplemento.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo;

import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoAtributoComplemento;

public enum INEComplementoAtributo {
    INE("INE", TipoAtributoComplemento.IDENTIFICADOR),
    VERSION("Version", TipoAtributoComplemento.FIJO),
    TIPO_PROCESO("TipoProceso", TipoAtributoComplemento.VARIABLE),
    TIPO_COMITE("TipoComite", TipoAtributoComplemento.VARIABLE),
    ID_CONTABILIDAD("IdContabilidad", TipoAtributoComplemento.VARIABLE);

    private final String nombre;
    private final TipoAtributoComplemento tipoAtributoComplemento;

    private INEComplementoAtributo(String nombre, TipoAtributoComplemento tipoAtributoComplemento) {
        this.nombre = nombre;
        this.tipoAtributoComplemento = tipoAtributoComplemento;
    }

    public String getNombre() {
        return this.nombre;
    }

    /**
     * Delegates to TipoAtributoComplemento.getId, so callers get the tag's numeric id rather than
     * the tag enum itself.
     */
    public int getIdTipoAtributoComplemento() {
        return this.tipoAtributoComplemento.getId();
    }
}
