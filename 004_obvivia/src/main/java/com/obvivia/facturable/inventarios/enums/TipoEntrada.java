package com.obvivia.facturable.inventarios.enums;

import java.util.Arrays;

/**
 * <p>Tipos de movimiento de entrada. Clasifica las entradas por su origen en el sistema.</p>
 */
public enum TipoEntrada {
    CAPTURA_MANUAL(1),
    PRODUCCION(2),
    DEVOLUCION(3),
    RECIBO_MERCANCIA(4);
    
    private final int id;

    TipoEntrada(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Unknown ids fall back to CAPTURA_MANUAL, never null.
     */
    public static TipoEntrada fromInt(int id) {
        return Arrays.stream(TipoEntrada.values())
                .filter(t -> t.getId() == id)
                .findFirst()
                .orElse(CAPTURA_MANUAL);
    }
}
