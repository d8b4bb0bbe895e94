/*
 * Catalogs every node and attribute name of this complement with its TipoAtributoComplemento tag:
 * Pago and DoctoRelacionado are the two IDENTIFICADOR entries, Version is the single FIJO entry,
 * and the remaining fifteen are VARIABLE. getNombre returns the exact name and
 * getIdTipoAtributoComplemento the tag's id.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.complemento.atributo;

import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoAtributoComplemento;

public enum PagoComplementoAtributo {
    PAGO("Pago", TipoAtributoComplemento.IDENTIFICADOR),
    DOCTO_RELACIONADO("DoctoRelacionado", TipoAtributoComplemento.IDENTIFICADOR),
    VERSION("Version", TipoAtributoComplemento.FIJO),
    FECHA_PAGO("FechaPago", TipoAtributoComplemento.VARIABLE),
    FORMA_DE_PAGO_P("FormaDePagoP", TipoAtributoComplemento.VARIABLE),
    MONEDA_P("MonedaP", TipoAtributoComplemento.VARIABLE),
    /**
     * The constant TIPO_DE_CAMBIO_P stores "TipoCambioP", without "De", so the string must be
     * taken from getNombre rather than derived from the constant's name.
     */
    TIPO_DE_CAMBIO_P("TipoCambioP", TipoAtributoComplemento.VARIABLE),
    MONTO("Monto", TipoAtributoComplemento.VARIABLE),
    NUM_OPERACION("NumOperacion", TipoAtributoComplemento.VARIABLE),
    RFC_EMISOR_CTA_ORD("RfcEmisorCtaOrd", TipoAtributoComplemento.VARIABLE),
    NOM_BANCO_ORD_EXT("NomBancoOrdExt", TipoAtributoComplemento.VARIABLE),
    CTA_ORDENANTE("CtaOrdenante", TipoAtributoComplemento.VARIABLE),
    RFC_EMISOR_CTA_BEN("RfcEmisorCtaBen", TipoAtributoComplemento.VARIABLE),
    CTA_BENEFICIARIO("CtaBeneficiario", TipoAtributoComplemento.VARIABLE),
    TIPO_CAD_PAGO("TipoCadPago", TipoAtributoComplemento.VARIABLE),
    CERT_PAGO("CertPago", TipoAtributoComplemento.VARIABLE),
    CAD_PAGO("CadPago", TipoAtributoComplemento.VARIABLE),
    SELLO_PAGO("SelloPago", TipoAtributoComplemento.VARIABLE);

    /**
     * Set once in the constructor and final, so each constant's name and tag cannot change at run
     * time.
     */
    private final String nombre;
    private final TipoAtributoComplemento tipoAtributoComplemento;

    private PagoComplementoAtributo(String nombre, TipoAtributoComplemento tipoAtributoComplemento) {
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
