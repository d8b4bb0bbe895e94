/*
 * Immutable pairing of a numeric role with one Permiso. The String constructor resolves the
 * permission name through Permiso.fromString.
 */
package com.obvivia.facturable.empresa.to;

import com.obvivia.facturable.empresa.enums.Permiso;

public class PermisoRolTO {
    private final int rol;
    private final Permiso permiso;

    public PermisoRolTO(int rol, Permiso permiso) {
        this.rol = rol;
        this.permiso = permiso;
    }


    public PermisoRolTO(int rol, String permiso) {
        this.rol = rol;
        this.permiso = Permiso.fromString(permiso);
    }

    public int getRol() {
        return rol;
    }

    public Permiso getPermiso() {
        return permiso;
    }
}
