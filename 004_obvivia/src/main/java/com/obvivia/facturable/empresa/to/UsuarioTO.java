package com.obvivia.facturable.empresa.to;

import java.io.Serializable;

/**
 * A user as the company database and the client portal see it.
 */
public class UsuarioTO implements Serializable {

    /**
     * The id fields are Integer and stay null when a user has no parent or client link set.
     */
    private Integer idUsuario;
    private Integer idTipoUsuario;
    private Integer idPadre;
    private Integer idCliente;
    private Integer idUsuarioCliente;
    private String nombre;
    private String usuario;
    /**
     * Held exactly as passed to setPassword; this class does not transform it.
     */
    private String password;
    private boolean resetPassword;
    /**
     * An int here, not a boolean as in UsuarioSeguridadTO, so callers compare it with a number;
     * unset it reads 0.
     */
    private int activo;

    public Integer getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Integer idUsuario) {
        this.idUsuario = idUsuario;
    }

    public Integer getIdTipoUsuario() {
        return idTipoUsuario;
    }

    public void setIdTipoUsuario(Integer idTipoUsuario) {
        this.idTipoUsuario = idTipoUsuario;
    }

    public Integer getIdPadre() {
        return idPadre;
    }

    public void setIdPadre(Integer idPadre) {
        this.idPadre = idPadre;
    }

    public Integer getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Integer idCliente) {
        this.idCliente = idCliente;
    }

    public Integer getIdUsuarioCliente() {
        return idUsuarioCliente;
    }

    public void setIdUsuarioCliente(Integer idUsuarioCliente) {
        this.idUsuarioCliente = idUsuarioCliente;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isResetPassword() {
        return resetPassword;
    }

    public void setResetPassword(boolean resetPassword) {
        this.resetPassword = resetPassword;
    }

    public int getActivo() {
        return activo;
    }

    public void setActivo(int activo) {
        this.activo = activo;
    }
}
