/*
 * Enumerates the stamping options, each with an integer code from 1 to 8 and a short name, and
 * maps a stored code back to its constant.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.timbrado;

public enum TipoTimbrado {
    REACH_CORE(1,"reachcore"),
    FACTURADOR_ELECTRONICO(2,"facturadorElectronico"),
    FACTURE_YA(3,"factureYa"),
    FEL(4,"fel"),
    STO(5,"sto"),
    PAX(6,"pax"),
    FACTURE_HOY(7,"fhoy"),
    FEL2(8,"fel2")
    ;

    private int tipoTimbrado;
    private String nombre;
    TipoTimbrado(int tipo,String nombre){
        this.tipoTimbrado = tipo;
        this.nombre = nombre;
    }

    public int getTipoTimbradoInt(){
        return tipoTimbrado;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
     * Codes 1–8 map one-to-one; any other value, such as 0 or 9, falls back to FEL2 just like 8.
     * The switch unboxes the Integer, so a null argument throws NullPointerException.
     */
    public static TipoTimbrado getTimbradoFromInt(Integer timbrado) {
        switch (timbrado){
            case 1:
                return REACH_CORE;
            case 2:
                return FACTURADOR_ELECTRONICO;
            case 3:
                return FACTURE_YA;
            case 4:
                return FEL;
            case 5:
                return STO;
            case 6:
                return PAX;
            case 7:
                return FACTURE_HOY;
            case 8:
                return FEL2;
            default:
                return FEL2;
        }
    }

}
