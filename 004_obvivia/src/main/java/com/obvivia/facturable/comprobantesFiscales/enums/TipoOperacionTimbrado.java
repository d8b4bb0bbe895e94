/*
 * Five stamping and cancellation operations, each with a numeric code and a readable name, plus
 * fromInt to turn a code back into its constant.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

public enum TipoOperacionTimbrado {
    XML_VO(1, "Timbrado con VO"),
    XML_STR(2, "Timbrado con cadena XML"),
    CANCELA_CON_CERTS(3, "Cancelación con certificados"),
    CANCELA_SIN_CERTS(4, "Cancelación sin certificados"),
    OBTEN_ACUSE(5, "Acuse de cancelacion");

    private int tipo;
    private String nombre;

    private TipoOperacionTimbrado(int i1, String nombre) {
        this.tipo = i1;
        this.nombre = nombre;
    }

    public int getTipo() {
        return tipo;
    }

    public String getNombre() {
        return nombre;
    }

    /**
     * Any value other than 1 to 5 maps to XML_VO.
     */
    public static TipoOperacionTimbrado fromInt(int estatus){
        // Because of the default branch, a caller cannot tell an explicit 1 from an unrecognised
        // code. Both come back as XML_VO, never as null.
        switch (estatus){
            case 1:
                return XML_VO;
            case 2:
                return XML_STR;
            case 3:
                return CANCELA_CON_CERTS;
            case 4:
                return CANCELA_SIN_CERTS;
            case 5:
                return OBTEN_ACUSE;
            default:
                return XML_VO;
        }
    }
}
