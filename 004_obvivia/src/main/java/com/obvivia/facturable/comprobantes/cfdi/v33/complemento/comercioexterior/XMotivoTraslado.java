package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior;

/**
 * Catálogo c_MotivoTraslado: Claves para indicar el motivo traslado de las mercancías que se trasladan. 
 * 
 * <p>Java class for r_MotivoTraslado.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="r_MotivoTraslado">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="01"/>
 *     &lt;enumeration value="02"/>
 *     &lt;enumeration value="03"/>
 *     &lt;enumeration value="04"/>
 *     &lt;enumeration value="05"/>
 *     &lt;enumeration value="99"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
public enum XMotivoTraslado {

    /**
     * Each constant holds the literal schema value; names are prefixed because a Java identifier
     * cannot begin with a digit.
     */
    MT_01("01"),
    MT_02("02"),
    MT_03("03"),
    MT_04("04"),
    MT_05("05"),
    MT_99("99");
    private final String value;

    XMotivoTraslado(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive, so "1" does not match "01"; null or any unlisted value
     * throws IllegalArgumentException carrying that value.
     */
    public static XMotivoTraslado fromValue(String v) {
        for (XMotivoTraslado c: XMotivoTraslado.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
