/*
 * Lists the names of two nested nodes and their attributes: ENTIDAD and CONTABILIDAD are the
 * IDENTIFICADOR entries, each followed by the VARIABLE attributes declared after it, and
 * getIdTipoAtributoComplemento reports the tag's id.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo;

import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoAtributoComplemento;

public enum EntidadINEComplementoAtributo {
    ENTIDAD("Entidad", TipoAtributoComplemento.IDENTIFICADOR),
    CLAVE_ENTIDAD("ClaveEntidad", TipoAtributoComplemento.VARIABLE),
    AMBITO("Ambito", TipoAtributoComplemento.VARIABLE),
    CONTABILIDAD("Contabilidad", TipoAtributoComplemento.IDENTIFICADOR),
    /**
     * The same "IdContabilidad" name also appears in INEComplementoAtributo, so the name alone
     * does not tell which enum an entry came from.
     */
    ID_CONTABILIDAD("IdContabilidad", TipoAtributoComplemento.VARIABLE);

    private final String nombre;
    private final TipoAtributoComplemento tipoAtributoComplemento;

    private EntidadINEComplementoAtributo(String nombre, TipoAtributoComplemento tipoAtributoComplemento) {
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
