/*
 * Enumerates five comparison kinds, each with a numeric id from 1 to 5 returned by getIdTipo and a
 * display label returned by getComparativo.
 */
package com.obvivia.facturable.comprobantesFiscales.enums.reportes;

public enum TipoComparativo {
    DIARIO(1,"Diario"),
    SEMANAL(2,"Semanal"),
    MENSUAL(3,"Mensual"),
    ANUAL(4,"Anual"),
    VENDEDOR(5,"Vendedor");


    private int idTipo;
    private String comparativo;

    TipoComparativo(int idTipo, String comparativo){
        this.idTipo = idTipo;
        this.comparativo = comparativo;
    }

    public int getIdTipo() {
        return idTipo;
    }

    public String getComparativo(){
        return this.comparativo;
    }
}
