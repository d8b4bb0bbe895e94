package com.obvivia.facturable.inventarios.enums;

import java.util.Arrays;
import java.util.List;

public enum TipoMovimientoHistorico {
    ENTRADA_MERCANCIAS(1, "Entrada Mercancias"),
    SALIDA_MERCANCIAS(2, "Salida Mercancias"),
    TODOS(0, "Todos");

    private final int id;
    private String codigo;

    TipoMovimientoHistorico(int id, String codigo) {
        this.id = id;
        this.codigo = codigo;
    }

    public int getId() {
        return id;
    }

    public String getCodigo() {
        return codigo;
    }

    /**
     * Overwrites the shared codigo of the two enum constants, so every later getCodigo call
     * anywhere returns "Entrada" or "Salida" instead of the long label.
     */
    public static List<TipoMovimientoHistorico> getCodigoCorto() {
        TipoMovimientoHistorico entrada = ENTRADA_MERCANCIAS;
        entrada.codigo = "Entrada";
        TipoMovimientoHistorico salida = SALIDA_MERCANCIAS;
        salida.codigo = "Salida";
        return Arrays.asList(entrada, salida, TODOS
        );
    }

    public static TipoMovimientoHistorico fromInt(int id) {
        return Arrays.stream(values())
                .filter(c -> c.id == id)
                .findFirst().orElse(null);
    }
}
