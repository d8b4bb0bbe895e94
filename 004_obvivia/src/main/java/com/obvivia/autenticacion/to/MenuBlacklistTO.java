package com.obvivia.autenticacion.to;

import java.io.Serializable;

/**
 * A menu hidden from a user.
 */
public class MenuBlacklistTO implements Serializable {

    /**
     * Primitive ints, so an unset id reads 0, not null.
     */
    private int idMenu;
    private int idUsuario;

    public int getIdMenu() {
        return idMenu;
    }

    public void setIdMenu(int idMenu) {
        this.idMenu = idMenu;
    }

    public int getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }
}
