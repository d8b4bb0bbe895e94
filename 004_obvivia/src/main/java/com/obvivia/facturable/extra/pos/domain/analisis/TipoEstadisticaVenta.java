/*
 * Pairs each statistic with an aggregate name and a column name held as plain strings, and splits
 * the six constants into two groups.
 */
package com.obvivia.facturable.extra.pos.domain.analisis;

import java.util.Arrays;
import java.util.List;

public enum TipoEstadisticaVenta{

    TOTAL("sum","total"),
    PROMEDIO("avg","total"),
    CANTIDAD("sum","cantidad"),
    NUMERO("count","total"),
    IMPORTE("sum","monto"),
    PRECIO("avg","precio"),
    ;

    private final String operador;
    private final String columna;

    TipoEstadisticaVenta(String operador, String columna) {
        this.operador = operador;
        this.columna = columna;
    }

    public String getOperador() {
        return operador;
    }

    public String getColumna() {
        return columna;
    }

    /**
     * Each of the six constants falls in exactly one of globales and detalle, and both methods
     * return fixed-size lists from Arrays.asList.
     */
    public static List<TipoEstadisticaVenta> globales(){
        return Arrays.asList(TOTAL, PROMEDIO, NUMERO);
    }

    public static List<TipoEstadisticaVenta> detalle(){
        return Arrays.asList(IMPORTE, PRECIO,CANTIDAD);
    }
}
