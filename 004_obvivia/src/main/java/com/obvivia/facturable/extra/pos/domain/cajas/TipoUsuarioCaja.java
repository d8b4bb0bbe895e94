/*
 * Enumerates the roles a user can hold at a register, with ids 1 to 3.
 */
package com.obvivia.facturable.extra.pos.domain.cajas;

public enum TipoUsuarioCaja {
    MOSTRADOR(1), CAJA(2), UNICO(3);
    
    private int id;
    
    private TipoUsuarioCaja(int id){
        this.id = id;
    }

    public int getId() {
        return id;
    }
    
    public static TipoUsuarioCaja fromInt(int id){
        // This explicit switch must gain a case for each new constant. Any unmatched id returns
        // null.
        switch(id){
            case 1: return MOSTRADOR;
            case 2: return CAJA;
            case 3: return UNICO;
            default : return null;
        }
    }
}
