package com.obvivia.autenticacion.to;

import java.io.Serializable;

/**
 * A module of the product (tblModulo2).
 */
public class ModuloTO implements Serializable {

    private Integer idModulo;
    /**
     * nombre is what VencimientosDaoImp groups and sorts modules by.
     */
    private String nombre;
    private String descripcion;

    public Integer getIdModulo() {
        return idModulo;
    }

    public void setIdModulo(Integer idModulo) {
        this.idModulo = idModulo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
