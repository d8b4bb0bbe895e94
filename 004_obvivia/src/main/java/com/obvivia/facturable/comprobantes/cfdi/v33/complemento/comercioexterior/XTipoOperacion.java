package com.obvivia.facturable.comprobantes.cfdi.v33.complemento.comercioexterior;

/**
 * <p>Java class for r_TipoOperacion.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="r_TipoOperacion">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="2"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
public enum XTipoOperacion {

    /**
     * The schema admits a single value, so "2" is the only string that maps to a constant.
     */
    TO_2("2");
    private final String value;

    XTipoOperacion(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Any other input, including null, throws IllegalArgumentException rather than returning null.
     */
    public static XTipoOperacion fromValue(String v) {
        for (XTipoOperacion c: XTipoOperacion.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
