/*
 * Distinguishes two special account data roles coded 1 and 2, resolved from a stored id by
 * fromInt.
 */
package com.obvivia.facturable.contabilidad.enums;

import java.util.Arrays;

public enum TipoDatoCuentaEspecial {

    CUENTA_PARA_DEPENDENCIAS(1,"Cuenta para Generar Dependencias"),
    CUENTA_AFECTABLE(2,"Cuenta Afectable");

    private final int id;
    private final String nombre;

    TipoDatoCuentaEspecial(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    /**
     * The Integer id is unboxed for the == comparison with the int field, so a null id throws
     * NullPointerException. An unmatched id returns null.
     */
    public static TipoDatoCuentaEspecial fromInt(Integer id){
        return Arrays.stream(values())
                .filter(x -> x.id == id)
                .findFirst()
                .orElse(null);
    }

}
