/*
 * Names the three kinds of related account (cliente, proveedor and almacén), each with an id from
 * 1 to 3 and a space-separated tipo label. Lookups work by id, by label ignoring case, or by a
 * looser match that also accepts underscore-separated strings.
 */
package com.obvivia.facturable.contabilidad.enums;

import java.util.Arrays;

public enum TipoCuentaContableRelacionada {
    RELACIONADA_CLIENTE(1,"RELACIONADA CLIENTE"),
    RELACIONADA_PROVEEDOR(2,"RELACIONADA PROVEEDOR"),
    RELACIONADA_ALMACEN(3,"RELACIONADA ALMACEN");

    private int id;
    private String tipo;

    TipoCuentaContableRelacionada(int id, String tipo) {
        this.id = id;
        this.tipo = tipo;
    }

    public int getId() {
        return id;
    }

    public String getTipo() {
        return tipo;
    }

    /**
     * Returns null for any id outside 1 to 3.
     */
    public static TipoCuentaContableRelacionada fromInt(int id){
        return Arrays.stream(values())
                .filter(x -> x.getId() == id)
                .findFirst()
                .orElse(null);
    }

    /**
     * Compares lowercased strings, so "relacionada cliente" matches RELACIONADA_CLIENTE. An
     * unmatched tipo returns null.
     */
    public static TipoCuentaContableRelacionada fromTipo(String tipo){
        return Arrays.stream(values())
                .filter(x -> x.getTipo().toLowerCase().equals(tipo.toLowerCase()))
                .findFirst()
                .orElse(null);
    }

    /**
     * Each branch lowercases the input and also compares it with underscores turned into spaces,
     * so "RELACIONADA_CLIENTE" becomes "relacionada cliente" and matches. Unmatched input returns
     * null, and null input throws NullPointerException.
     */
    public static TipoCuentaContableRelacionada fromAngularTipo(String tipo){
        if(tipo.toLowerCase().equals(RELACIONADA_CLIENTE.getTipo().toLowerCase()) || tipo.toLowerCase().replace('_',' ').equals(RELACIONADA_CLIENTE.getTipo().toLowerCase().replace('_',' '))){
            return RELACIONADA_CLIENTE;
        } else if(tipo.toLowerCase().equals(RELACIONADA_PROVEEDOR.getTipo().toLowerCase()) || tipo.toLowerCase().replace('_',' ').equals(RELACIONADA_PROVEEDOR.getTipo().toLowerCase().replace('_',' '))){
            return RELACIONADA_PROVEEDOR;
        }else if(tipo.toLowerCase().equals(RELACIONADA_ALMACEN.getTipo().toLowerCase()) || tipo.toLowerCase().replace('_',' ').equals(RELACIONADA_ALMACEN.getTipo().toLowerCase().replace('_',' '))){
            return RELACIONADA_ALMACEN;
        }else{
            return null;
        }
    }
}
