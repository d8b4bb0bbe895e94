/*
 * Lists the node and attribute names for a construction complement, each tagged with a
 * TipoAtributoComplemento category whose id is exposed through getIdTipoAtributoComplemento.
 * PARCIALES_CONSTRUCCION and INMUEBLE are the IDENTIFICADOR entries, VERSION the single FIJO one,
 * and the rest are VARIABLE.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo;

import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoAtributoComplemento;

public enum ConstruccionComplementoAtributo {
    PARCIALES_CONSTRUCCION("parcialesconstruccion", TipoAtributoComplemento.IDENTIFICADOR),
    INMUEBLE("Inmueble", TipoAtributoComplemento.IDENTIFICADOR),
    VERSION("Version", TipoAtributoComplemento.FIJO),
    NUM_PER_LICO_AUT("NumPerLicoAut", TipoAtributoComplemento.VARIABLE),
    CALLE("Calle", TipoAtributoComplemento.VARIABLE),
    NO_EXTERIOR("NoExterior", TipoAtributoComplemento.VARIABLE),
    NO_INTERIOR("NoInterior", TipoAtributoComplemento.VARIABLE),
    COLONIA("Colonia", TipoAtributoComplemento.VARIABLE),
    LOCALIDAD("Localidad", TipoAtributoComplemento.VARIABLE),
    REFERENCIA("Referencia", TipoAtributoComplemento.VARIABLE),
    MUNICIPIO("Municipio", TipoAtributoComplemento.VARIABLE),
    ESTADO("Estado", TipoAtributoComplemento.VARIABLE),
    CODIGO_POSTAL("CodigoPostal", TipoAtributoComplemento.VARIABLE);

    /**
     * Exact spelling returned by getNombre; casing is not uniform, for example
     * "parcialesconstruccion" is all lowercase while "NumPerLicoAut" is mixed case.
     */
    private final String nombre;
    private final TipoAtributoComplemento tipoAtributoComplemento;

    private ConstruccionComplementoAtributo(String nombre, TipoAtributoComplemento tipoAtributoComplemento) {
        this.nombre = nombre;
        this.tipoAtributoComplemento = tipoAtributoComplemento;
    }

    public String getNombre() {
        return this.nombre;
    }

    /**
     * Delegates to the category's getId, so every VARIABLE entry reports the same id.
     */
    public int getIdTipoAtributoComplemento() {
        return this.tipoAtributoComplemento.getId();
    }
}
