package com.obvivia.facturable.toolkit.auditoria;

/**
 * A user that appears in the audit log.
 */
public class UsuarioAuditoriaTO {

    /**
     * Pairs a user id with the name shown for it.
     */
    private Integer idUsuario;
    private String usuario;

    public Integer getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Integer idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }
}
