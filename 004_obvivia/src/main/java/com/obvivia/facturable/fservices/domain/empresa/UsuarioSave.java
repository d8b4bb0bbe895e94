/*
 * Groups a UsuarioAdminTO with the roles, sucursales and almacenes lists given alongside it, so
 * one object carries a user and all three lists. The class adds no logic: constructor and setters
 * keep the caller's references, and nothing checks that the lists are consistent with the user.
 */
package com.obvivia.facturable.fservices.domain.empresa;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.empresa.to.RolTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.inventarios.to.AlmacenTO;

import java.util.List;

public class UsuarioSave {
    
    private UsuarioAdminTO usuario;
    private List<RolTO> roles;    
    private List<SucursalTO> sucursales;    
    private List<AlmacenTO> almacenes;    

    /**
     * Every field stays null until a setter or the four-argument constructor fills it.
     */
    public UsuarioSave() {
    }
    
    /**
     * Each list argument is stored as given, so an empty list and null remain distinct to later
     * readers.
     */
    public UsuarioSave(UsuarioAdminTO usuario, List<RolTO> roles, 
            List<SucursalTO> sucursales, List<AlmacenTO> almacenes) {        
        this.usuario = usuario;
        this.roles = roles;
        this.sucursales = sucursales;
        this.almacenes = almacenes;
    }

    public UsuarioAdminTO getUsuario() {
        return usuario;
    }

    public void setUsuario(UsuarioAdminTO usuario) {
        this.usuario = usuario;
    }

    public List<RolTO> getRoles() {
        return roles;
    }

    public void setRoles(List<RolTO> roles) {
        this.roles = roles;
    }

    public List<SucursalTO> getSucursales() {
        return sucursales;
    }

    public void setSucursales(List<SucursalTO> sucursales) {
        this.sucursales = sucursales;
    }

    public List<AlmacenTO> getAlmacenes() {
        return almacenes;
    }

    public void setAlmacenes(List<AlmacenTO> almacenes) {
        this.almacenes = almacenes;
    }
    
}
