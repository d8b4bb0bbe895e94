/*
 * Five operator roles, coded 1 to 5, whose names are uppercase. The two getTipoOperador overloads
 * look a role up by code or by name, and return null when nothing matches.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

public enum TipoOperador {
    OPERADOR(1, "OPERADOR"),
    PROPIETARIO(2, "PROPIETARIO"),
    ARRENDATARIO(3, "ARRENDATARIO"),
    NOTIFICADO(4, "NOTIFICADO"),
    TERCERO(5, "TERCERO");

    private int tipo;
    private String nombre;

    private TipoOperador(int tipo, String nombre) {
        this.tipo = tipo;
        this.nombre = nombre;
    }

    public int getTipo() {
        return tipo;
    }

    public String getNombre() {
        return nombre;
    }

    public static TipoOperador getTipoOperador(int idTipoOperador) {
        for (TipoOperador tipoOperador : TipoOperador.values()) {
            if (tipoOperador.getTipo() == idTipoOperador) {
                return tipoOperador;
            }
        }
        return null;
    }

    /**
     * Both sides are upper-cased with the default locale before comparing, so "propietario" finds
     * PROPIETARIO. A null nombre throws NullPointerException at the toUpperCase call.
     */
    public static TipoOperador getTipoOperador(String nombre) {
        for (TipoOperador tipoOperador : TipoOperador.values()) {
            if (tipoOperador.getNombre().toUpperCase().equals(nombre.toUpperCase())) {
                return tipoOperador;
            }
        }
        return null;
    }
}
