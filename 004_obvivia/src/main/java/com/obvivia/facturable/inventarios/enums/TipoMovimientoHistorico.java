package com.obvivia.facturable.inventarios.enums;

import java.util.Arrays;
import java.util.List;

public enum TipoMovimientoHistorico {
    ENTRADA_MERCANCIAS(1, "Entrada Mercancias", "Entrada"),
    SALIDA_MERCANCIAS(2, "Salida Mercancias", "Salida"),
    TODOS(0, "Todos", "Todos");

    private final int id;
    private final String codigo;
    private final String codigoAbreviado;

    TipoMovimientoHistorico(int id, String codigo, String codigoAbreviado) {
        this.id = id;
        this.codigo = codigo;
        this.codigoAbreviado = codigoAbreviado;
    }

    public int getId() {
        return id;
    }

    public String getCodigo() {
        return codigo;
    }

    /**
     * The short label, "Entrada" or "Salida", that the movements report shows.
     */
    public String getCodigoAbreviado() {
        return codigoAbreviado;
    }

    /**
     * The types the movements report offers, to be shown by getCodigoAbreviado; getCodigo keeps
     * the long label everywhere.
     */
    public static List<TipoMovimientoHistorico> getCodigoCorto() {
        return Arrays.asList(ENTRADA_MERCANCIAS, SALIDA_MERCANCIAS, TODOS);
    }

    public static TipoMovimientoHistorico fromInt(int id) {
        return Arrays.stream(values())
                .filter(c -> c.id == id)
                .findFirst().orElse(null);
    }
}
