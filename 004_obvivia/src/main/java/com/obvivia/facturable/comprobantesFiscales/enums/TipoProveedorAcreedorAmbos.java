/*
 * Classifies a party as none, supplier, creditor or both, with codes 0 to 3 and labels. Both
 * reverse lookups fall back to NINGUNO instead of null. estatusProveedor and estatusCliente return
 * fixed subsets of the constants.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

import java.util.Arrays;
import java.util.List;

public enum TipoProveedorAcreedorAmbos {

    NINGUNO(0, "Ninguno"),
    PROVEEDOR(1, "Proveedor"),
    ACREEDOR(2, "Acreedor"),
    AMBOS(3, "Ambos");

    private int tipoInt;
    private String tipoString;
    private TipoProveedorAcreedorAmbos(int tipoInt, String tipoString) {
        this.tipoInt = tipoInt;
        this.tipoString = tipoString;
    }

    public int getTipo(){
        return tipoInt;
    }

    public String getString(){
        return tipoString;
    }

    /**
     * Only 1 to 3 are tested explicitly. 0, negatives and anything above 3 all return NINGUNO.
     */
    public static TipoProveedorAcreedorAmbos fromInt(int estatus){
        switch (estatus){
            case 1:
                return PROVEEDOR;
            case 2:
                return ACREEDOR;
            case 3:
                return AMBOS;
            default:
                return NINGUNO;
        }
    }

    /**
     * Lower-cases both sides, so "AMBOS" and "ambos" both give AMBOS, and an unknown label gives
     * NINGUNO. A null estatus throws NullPointerException at toLowerCase.
     */
    public static TipoProveedorAcreedorAmbos fromString(String estatus){
        for(TipoProveedorAcreedorAmbos tipo : TipoProveedorAcreedorAmbos.values()){
            if(tipo.getString().toLowerCase().equals(estatus.toLowerCase())){
                return tipo;
            }
        }
        return NINGUNO;
    }

    /**
     * Each call returns a new fixed-size list from Arrays.asList, so add and remove on it throw
     * UnsupportedOperationException. set is allowed and changes only that copy.
     */
    public static List<TipoProveedorAcreedorAmbos> estatusProveedor() {
        return Arrays.asList(
        		PROVEEDOR,
        		ACREEDOR,
        		AMBOS
        );
    }

    public static List<TipoProveedorAcreedorAmbos> estatusCliente() {
        return Arrays.asList(
        		NINGUNO
        );
    }
}
