package com.obvivia.facturable.inventarios.vo;

import java.io.Serializable;

public class FiltroAlmacen implements Serializable {
    private static final long serialVersionUID = 1L;

    private String codigo;
    private String nombre;
    /**
     * soloPermitidos defaults to false. codigo and nombre stay null until set, so a filter may
     * arrive with none of them given.
     */
    private boolean soloPermitidos;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public boolean isSoloPermitidos() {
        return soloPermitidos;
    }

    public void setSoloPermitidos(boolean soloPermitidos) {
        this.soloPermitidos = soloPermitidos;
    }
}
