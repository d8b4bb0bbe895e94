/*
 * Lifecycle states of an approval instance, with numeric ids for storage.
 */
package com.obvivia.facturable.approvals;

public enum ApprovalStatus {
    EN_EJECUCION(1), APROVADO(2), RECHAZADO(3);

    private int id;

    ApprovalStatus(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Any id other than 2 or 3, including 0, maps to EN_EJECUCION.
     */
    public static ApprovalStatus fromInt(int id) {
        if (id == 2)
            return APROVADO;
        else if (id == 3)
            return RECHAZADO;
        return EN_EJECUCION;
    }
}
