package com.obvivia.autenticacion.to;

import java.io.Serializable;

/**
 * A module assigned to a company or distributor (tblModuloEmpresa).
 */
public class ModuloEmpresaTO implements Serializable {

    /**
     * The ids are wrappers and stay null until set.
     */
    private Integer id;
    private Integer idModulo;
    private Integer idUsuario;
    private Integer tipo;
    /**
     * A primitive, so a row whose flag is never set reads as inactive.
     */
    private boolean activo;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdModulo() {
        return idModulo;
    }

    public void setIdModulo(Integer idModulo) {
        this.idModulo = idModulo;
    }

    public Integer getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Integer idUsuario) {
        this.idUsuario = idUsuario;
    }

    public Integer getTipo() {
        return tipo;
    }

    public void setTipo(Integer tipo) {
        this.tipo = tipo;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }
}
