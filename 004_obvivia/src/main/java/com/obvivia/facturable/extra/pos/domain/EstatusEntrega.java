/*
 * Lists the four delivery states, each tied to a fixed numeric id from 1 to 4.
 */
package com.obvivia.facturable.extra.pos.domain;

public enum EstatusEntrega {
    PENDIENTE(1),
    EN_TRANSITO(2),
    ENTREGADO(3),
    CANCELADO(4);

    private final int id;

    EstatusEntrega(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Scans the constants in declaration order, so fromId(3) returns ENTREGADO.
     */
    public static EstatusEntrega fromId(int id) {
        for (EstatusEntrega estatus : EstatusEntrega.values()) {
            if (estatus.getId() == id) {
                return estatus;
            }
        }
        return null; // Retorna null si no hay coincidencia
    }
}
