/*
 * Holds the four attribute names of a donee complement: version is FIJO and noAutorizacion,
 * fechaAutorizacion and leyenda are CONFIGURABLE, with no IDENTIFICADOR entry, unlike most sibling
 * enums.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo;

import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoAtributoComplemento;

public enum DonatariaComplementoAtributo {
    /**
     * Names here start lowercase, so "version" differs from the "Version" used by other
     * complements, and getNombre returns it with that lowercase spelling.
     */
    VERSION("version", TipoAtributoComplemento.FIJO),
    NO_AUTORIZACION("noAutorizacion", TipoAtributoComplemento.CONFIGURABLE),
    FECHA_AUTORIZACION("fechaAutorizacion", TipoAtributoComplemento.CONFIGURABLE),
    LEYENDA("leyenda", TipoAtributoComplemento.CONFIGURABLE);

    private final String nombre;
    private final TipoAtributoComplemento tipoAtributoComplemento;

    private DonatariaComplementoAtributo(String nombre, TipoAtributoComplemento tipoAtributoComplemento) {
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
