package com.obvivia.facturable.inventarios.enums;

import java.util.Arrays;

/**
 * <p>Tipos de movimiento de salida. Clasifica las salidas por su origen en el sistema.</p>
 */
public enum TipoSalida {
    CAPTURA_MANUAL(1),
    PRODUCCION(2),
    VENTA(3),
    CANCELACION_DEVOLUCION(4);
    
    private final int id;

    TipoSalida(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for an unknown id, unlike TipoEntrada, which falls back to a default.
     */
    public static TipoSalida fromInt(int id) {
        return Arrays.stream(TipoSalida.values())
                .filter(t -> t.getId() == id)
                .findFirst()
                .orElse(null);
    }
}
