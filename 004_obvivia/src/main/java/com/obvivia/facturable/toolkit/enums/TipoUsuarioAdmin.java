/*
 * Numeric codes for user types, with a reverse lookup that scans the constants.
 */
package com.obvivia.facturable.toolkit.enums;

import java.util.Arrays;

public enum TipoUsuarioAdmin {

    ADMINISTRADOR(1),
    DISTRIBUIDOR(2),
    PRINCIPAL(5),
    PORTAL_CLIENTE(6),
    PORTAL_PROVEEDOR(7),
    CONTADOR(9),
    NORMAL(10),
    SUPER(11),
    EXTERNO(12),
    CAMPO(13);

    private int idTipoUsuario;

    private TipoUsuarioAdmin(int tipoUsuario) {
        this.idTipoUsuario = tipoUsuario;
    }

    public int getIdTipoUsuario() {
        return idTipoUsuario;
    }


    /**
     * Changes the code on the shared constant, so later fromInt lookups match the new value
     * instead.
     */
    public void setIdTipoUsuario(int tipoUsuario) {
        this.idTipoUsuario = tipoUsuario;
    }

    /**
     * Returns the first constant whose current code equals tipo, or null if none does; for
     * example, 9 gives CONTADOR and 3 gives null.
     */
    public static TipoUsuarioAdmin fromInt(int tipo) {
        return Arrays.stream(TipoUsuarioAdmin.values())
                .filter(x -> x.idTipoUsuario == tipo)

                .findFirst().orElse(null);
    }
}
