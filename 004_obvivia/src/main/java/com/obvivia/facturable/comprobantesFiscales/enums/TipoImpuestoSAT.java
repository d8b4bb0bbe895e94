/*
 * Holds three tax kinds, each with an integer id, a three-digit clave and a description, and
 * converts between these keys by testing the constants one after another. Each lookup compares the
 * argument with the field of each constant and returns the first match. A miss returns null,
 * except in getIdByClave, which returns 0. getListaAngular turns every constant into a Tupla
 * clave/valor pair.
 */
package com.obvivia.facturable.comprobantesFiscales.enums;

import com.obvivia.facturable.io.Tupla;

import java.util.ArrayList;
import java.util.List;

public enum  TipoImpuestoSAT {

    ISR(1, "001", "ISR"),
    IVA(2, "002", "IVA"),
    IEPS(3, "003", "IEPS");

    private int id;
    private String clave;
    private String descripcion;

    private TipoImpuestoSAT(int id, String clave, String descripcion) {
        this.id = id;
        this.clave = clave;
        this.descripcion = descripcion;
    }

    public int getId() {
        return id;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getClave() {
        return clave;
    }

    /**
     * Ids 1 to 3 are compared with ==, so any other id, such as 0 or 4, falls through to null.
     */
    public static TipoImpuestoSAT getById(int id){
        if(IVA.id == id){
            return IVA;
        }else if(ISR.id == id){
            return ISR;
        }else if(IEPS.id == id){
            return IEPS;
        }else{
            return null;
        }
    }

    /**
     * The constant's clave is the receiver of equals, so a null argument simply matches nothing
     * and returns null instead of throwing. The match is exact, so "2" does not find IVA; only
     * "002" does.
     */
    public static TipoImpuestoSAT getByClave(String clave){
        if(IVA.clave.equals(clave)){
            return IVA;
        }else if(ISR.clave.equals(clave)){
            return ISR;
        }else if(IEPS.clave.equals(clave)){
            return IEPS;
        }else{
            return null;
        }
    }

    public static String getClaveByDescripcion(String impuesto){
        if(IVA.descripcion.equals(impuesto)){
            return IVA.clave;
        }else if(ISR.descripcion.equals(impuesto)){
            return ISR.clave;
        }else if(IEPS.descripcion.equals(impuesto)){
            return IEPS.clave;
        }else{
            return null;
        }
    }

    /**
     * No constant uses id 0, so callers can treat a returned 0 as "unknown clave". For example,
     * "003" gives 3 and "abc" gives 0.
     */
    public static int getIdByClave(String clave) {
        if (IVA.clave.equals(clave)){
            return IVA.id;
        }else if(ISR.clave.equals(clave)){
            return ISR.id;
        }else if(IEPS.clave.equals(clave)){
            return IEPS.id;
        }else{
            return 0;
        }
    }

    public static TipoImpuestoSAT getByDescripcion(String descripcion){
        if(IVA.descripcion.equals(descripcion)){
            return IVA;
        }else if(ISR.descripcion.equals(descripcion)){
            return ISR;
        }else if(IEPS.descripcion.equals(descripcion)){
            return IEPS;
        }else{
            return null;
        }
    }

    /**
     * The Integer parameter is unboxed for each == test, so a null id throws NullPointerException
     * instead of returning null.
     */
    public static String getClaveById(Integer id) {

        if(IVA.id == id){
            return IVA.clave;
        }else if(ISR.id == id){
            return ISR.clave;
        }else if(IEPS.id == id){
            return IEPS.clave;
        }else{
            return null;
        }
    }

    /**
     * Builds one new Tupla per constant, in declaration order: ISR, IVA, IEPS. For example, IVA
     * becomes clave "002" and valor "IVA".
     */
    public static List<Tupla> getListaAngular() {
        List<Tupla> resultado = new ArrayList<>();
        for (TipoImpuestoSAT tipo : TipoImpuestoSAT.values()) {
            Tupla obj = new Tupla();
            obj.setClave(tipo.clave);
            obj.setValor(tipo.descripcion);
            resultado.add(obj);
        }
        return resultado;
    }
}
