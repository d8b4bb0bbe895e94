/*
 * Lists the InformacionAduanera node name and its three attributes, with INFORMACION_ADUANERA as
 * the IDENTIFICADOR and numero, fecha and aduana as VARIABLE; each constant exposes its exact name
 * and its tag's id.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo;

import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoAtributoComplemento;

public enum InformacionAduaneraVehiculoUsadoComplementoAtributo {
    INFORMACION_ADUANERA("InformacionAduanera", TipoAtributoComplemento.IDENTIFICADOR),
    /**
     * Attribute names here are all lowercase, unlike the capitalised node name.
     */
    NUMERO("numero", TipoAtributoComplemento.VARIABLE),
    FECHA("fecha", TipoAtributoComplemento.VARIABLE),
    ADUANA("aduana", TipoAtributoComplemento.VARIABLE);

    private final String nombre;
    private final TipoAtributoComplemento tipoAtributoComplemento;

    private InformacionAduaneraVehiculoUsadoComplementoAtributo(String nombre, TipoAtributoComplemento tipoAtributoComplemento) {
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
