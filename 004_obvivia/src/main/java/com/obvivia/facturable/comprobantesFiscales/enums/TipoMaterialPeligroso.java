/*
 * Three answers to the hazardous-material question, each with a numeric code and a display label.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

import java.util.Arrays;

public enum TipoMaterialPeligroso {
    NO(1,"Nó"),
    SI(2,"Si"),
    AMBOS(3,"Ambos");

    private final int tipo;
    private final String tipoString;

    private TipoMaterialPeligroso(int tipo,String tipoString)
    {
        this.tipo=tipo;
        this.tipoString=tipoString;
    }

    public int getTipo() {
        return tipo;
    }

    public String getString() {
        return tipoString;
    }

    /**
     * An unmatched id does not give null but falls back to NO. For example, getById(2) gives SI
     * and getById(9) gives NO.
     */
    public static TipoMaterialPeligroso getById(int id)
    {
        return Arrays.stream(TipoMaterialPeligroso.values())
                .filter(x-> x.getTipo() == id)
                .findFirst()
                .orElse(NO);
    }




}
