/*
 * Names the ImpuestosLocales node and its attributes, tagging the node as IDENTIFICADOR, version
 * as FIJO and the two totals as CONFIGURABLE; getNombre and getIdTipoAtributoComplemento expose
 * the name and the tag's id.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo;

import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoAtributoComplemento;

public enum ImpuestoLocalComplementoAtributo {
    IMPUESTOS_LOCALES("ImpuestosLocales", TipoAtributoComplemento.IDENTIFICADOR),
    /**
     * Lowercase "version" here, while the totals use capitalised names such as
     * "TotalDeRetenciones".
     */
    VERSION("version", TipoAtributoComplemento.FIJO),
    TOTAL_RETENCIONES("TotalDeRetenciones", TipoAtributoComplemento.CONFIGURABLE),
    TOTAL_TRASLADOS("TotalDeTraslados", TipoAtributoComplemento.CONFIGURABLE);

    private final String nombre;
    private final TipoAtributoComplemento tipoAtributoComplemento;

    private ImpuestoLocalComplementoAtributo(String nombre, TipoAtributoComplemento tipoAtributoComplemento) {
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
