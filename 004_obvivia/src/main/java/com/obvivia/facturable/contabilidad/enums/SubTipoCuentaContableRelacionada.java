/*
 * Classifies the subtype of a related account, each with a numeric id and an uppercase tipo
 * string. Three lookups resolve a constant: by id, by tipo ignoring case, and fromAngularTipo,
 * which also accepts a "cuenta_" prefix and falls back to NINGUNO. The static group methods return
 * fixed subsets for proveedor, cliente and almacén uses.
 */
package com.obvivia.facturable.contabilidad.enums;

import java.util.Arrays;
import java.util.List;

public enum SubTipoCuentaContableRelacionada {
    NINGUNO(0, "NINGUNO"),
    CUENTA_PROVEEDOR(1, "PROVEEDOR"),
    CUENTA_ACREEDOR(2, "ACREEDOR"),
    CUENTA_GASTOS(3, "GASTOS"),
    CUENTA_VENTAS(4, "VENTAS"),
    CUENTA_ALMACEN(5, "ALMACEN"),
    CUENTA_COSTO_VENTAS(6, "COSTO_VENTAS");

    private int id;
    private String tipo;

    SubTipoCuentaContableRelacionada(int id, String tipo) {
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
     * Searches linearly by id, and an id with no constant, such as 7, returns null rather than
     * NINGUNO.
     */
    public static SubTipoCuentaContableRelacionada fromInt(int id){
        return Arrays.stream(values())
                .filter(x -> x.getId() == id)
                .findFirst()
                .orElse(null);
    }

    /**
     * Lowercases both sides, so "proveedor" and "Proveedor" both give CUENTA_PROVEEDOR. A null
     * tipo throws NullPointerException, and an unmatched tipo returns null.
     */
    public static SubTipoCuentaContableRelacionada fromTipo(String tipo){
        return Arrays.stream(values())
                .filter(x -> x.getTipo().toLowerCase().equals(tipo.toLowerCase()))
                .findFirst()
                .orElse(null);
    }

    /**
     * Tries each subtype in turn and accepts tipo either as an exact match ignoring case or after
     * "cuenta_" is stripped from the lowercased input. For example, "CUENTA_PROVEEDOR" becomes
     * "proveedor" and "CUENTA_COSTO_VENTAS" becomes "costo_ventas", and both match. Unmatched
     * input, including "ninguno", returns NINGUNO rather than null, and a null tipo throws
     * NullPointerException.
     */
    public static SubTipoCuentaContableRelacionada fromAngularTipo(String tipo){
        if(tipo.toLowerCase().equals(CUENTA_PROVEEDOR.getTipo().toLowerCase()) || tipo.toLowerCase().replace("cuenta_","").equals(CUENTA_PROVEEDOR.getTipo().toLowerCase().replace("cuenta_",""))){
            return CUENTA_PROVEEDOR;
        } else if(tipo.toLowerCase().equals(CUENTA_ACREEDOR.getTipo().toLowerCase()) || tipo.toLowerCase().replace("cuenta_","").equals(CUENTA_ACREEDOR.getTipo().toLowerCase().replace("cuenta_",""))){
            return CUENTA_ACREEDOR;
        }else if(tipo.toLowerCase().equals(CUENTA_GASTOS.getTipo().toLowerCase()) || tipo.toLowerCase().replace("cuenta_","").equals(CUENTA_GASTOS.getTipo().toLowerCase().replace("cuenta_",""))){
            return CUENTA_GASTOS;
        }else if(tipo.toLowerCase().equals(CUENTA_GASTOS.getTipo().toLowerCase()) || tipo.toLowerCase().replace("cuenta_","").equals(CUENTA_GASTOS.getTipo().toLowerCase().replace("cuenta_",""))){
            return CUENTA_GASTOS;
        }else if(tipo.toLowerCase().equals(CUENTA_VENTAS.getTipo().toLowerCase()) || tipo.toLowerCase().replace("cuenta_","").equals(CUENTA_VENTAS.getTipo().toLowerCase().replace("cuenta_",""))){
            return CUENTA_VENTAS;
        }else if(tipo.toLowerCase().equals(CUENTA_ALMACEN.getTipo().toLowerCase()) || tipo.toLowerCase().replace("cuenta_","").equals(CUENTA_ALMACEN.getTipo().toLowerCase().replace("cuenta_",""))){
            return  CUENTA_ALMACEN;
        }else if(tipo.toLowerCase().equals(CUENTA_COSTO_VENTAS.getTipo().toLowerCase()) || tipo.toLowerCase().replace("cuenta_","").equals(CUENTA_COSTO_VENTAS.getTipo().toLowerCase().replace("cuenta_",""))){
            return CUENTA_COSTO_VENTAS;
        }
        return NINGUNO;
    }

    /**
     * Arrays.asList returns a fixed-size list built on each call, so add or remove throws
     * UnsupportedOperationException; the same holds for the two methods below.
     */
    public static List<SubTipoCuentaContableRelacionada> subTiposProveedor(){
        return Arrays.asList(CUENTA_PROVEEDOR,CUENTA_ACREEDOR,CUENTA_GASTOS);
    }

    /**
     * The cliente subset includes NINGUNO alongside CUENTA_VENTAS.
     */
    public static List<SubTipoCuentaContableRelacionada> subTiposCliente(){
        return Arrays.asList(NINGUNO,CUENTA_VENTAS);
    }

    public static List<SubTipoCuentaContableRelacionada> subTiposAlmacen(){
        return Arrays.asList(CUENTA_ALMACEN,CUENTA_COSTO_VENTAS);
    }
}
