/*
 * Maps each attribute of the DividOUtil node to its exact name and TipoAtributoComplemento
 * category; DIVIDOULTI is the only IDENTIFICADOR entry, the remaining eight are VARIABLE, and
 * there is no FIJO version entry.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo;

import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoAtributoComplemento;

public enum DividendoDividOUltiComplementoAtributo {
    /**
     * The stored name is "DividOUtil", not the constant's name, so code that needs the string must
     * call getNombre rather than name().
     */
    DIVIDOULTI("DividOUtil", TipoAtributoComplemento.IDENTIFICADOR),
    CLAVE_TIPO_DIVIDENDO_UTILIDAD("CveTipDivOUtil", TipoAtributoComplemento.VARIABLE),
    MONTO_ISR_ACREDITADO_RETENIDO_MEXICO("MontISRAcredRetMexico", TipoAtributoComplemento.VARIABLE),
    MONTO_ISR_ACREDITADO_RETENIDO_EXTRANJERO("MontISRAcredRetExtranjero", TipoAtributoComplemento.VARIABLE),
    MONTO_RETENIDO_EXTRANJERO_DIVIDENDO_EXTRANJERO("MontRetExtDivExt", TipoAtributoComplemento.VARIABLE),
    TIPO_SOCIEDAD_DISTRIBUIDORA_DIVIDENDO("TipoSocDistrDiv", TipoAtributoComplemento.VARIABLE),
    MONTO_ISR_ACREDITABLE_NACIONAL("MontISRAcredNal", TipoAtributoComplemento.VARIABLE),
    MONTO_DIVIDENDO_ACUMULABLE_NACIONAL("MontDivAcumNal", TipoAtributoComplemento.VARIABLE),
    MONTO_DIVIDENDO_ACUMLABLE_EXTRANJERO("MontDivAcumExt", TipoAtributoComplemento.VARIABLE);

    /**
     * Shortened names such as "MontISRAcredRetMexico" are kept exactly as written in each
     * constant.
     */
    private final String nombre;
    private final TipoAtributoComplemento tipoAtributoComplemento;

    private DividendoDividOUltiComplementoAtributo(String nombre, TipoAtributoComplemento tipoAtributoComplemento) {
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
