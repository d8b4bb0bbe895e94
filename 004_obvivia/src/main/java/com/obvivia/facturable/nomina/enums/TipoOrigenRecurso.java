/*
 * Describes where resources come from (own, federal or mixed income), each with a numeric tipo, a
 * two-letter clave and a description, and offers lookups by clave or by tipo.
 */
package com.obvivia.facturable.nomina.enums;

public enum TipoOrigenRecurso {

    INGRESO_PROPIO(1,"IP","Ingresos propios."),
    INGRESO_FEDERAL(2,"IF","Ingreso federales."),
    INGRESO_MIXTO(3,"IM","Ingresos mixtos.")
    ;

    private int tipo;
    private String clave;
    private String descripcion;

    TipoOrigenRecurso(int tipo, String clave, String descripcion){
        this.tipo = tipo;
        this.clave = clave;
        this.descripcion = descripcion;
    }

    /**
     * Exact, case-sensitive match on the clave; "ip", null or any unlisted value returns null.
     */
    public static TipoOrigenRecurso getTipoOrigenRecursoByClave(final String clave){
        if(INGRESO_PROPIO.clave.equals(clave))
            return INGRESO_PROPIO;
        if(INGRESO_FEDERAL.clave.equals(clave))
            return INGRESO_FEDERAL;
        if(INGRESO_MIXTO.clave.equals(clave))
            return INGRESO_MIXTO;
        return null;
    }

    /**
     * Matches tipo 1 to 3; any other number, such as 0, returns null, so callers must check the
     * result.
     */
    public static TipoOrigenRecurso getTipoOrigenRecursoByTipo(final int tipo){
        if(INGRESO_PROPIO.tipo == tipo)
            return INGRESO_PROPIO;
        if(INGRESO_FEDERAL.tipo == tipo)
            return INGRESO_FEDERAL;
        if(INGRESO_MIXTO.tipo == tipo)
            return INGRESO_MIXTO;
        return null;
    }

    public int getTipo() {
        return tipo;
    }

    public String getClave() {
        return clave;
    }

    public String getDescripcion(){
        return descripcion;
    }
}
