/*
 * Enumerates the states of a table service, each with a numeric id from 1 to 3.
 */
package com.obvivia.facturable.extra.pos.domain.mesas;

public enum EstatusServicioMesa {
    ABIERTO(1), CERRADO(2), CANCELADO(3);
    
    private final int id;
            
    private EstatusServicioMesa(int id){
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
