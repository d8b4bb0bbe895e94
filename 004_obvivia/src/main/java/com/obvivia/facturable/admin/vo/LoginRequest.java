package com.obvivia.facturable.admin.vo;

/**
 * What the login function of the online backend receives.
 */
public class LoginRequest {

    /**
     * Both fields stay null until set, and nothing in this class checks that either one is present
     * or non-empty.
     */
    private String usuario;
    private String password;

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
}
