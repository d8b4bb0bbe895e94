/*
 * Lists the outcomes a login attempt can report. Each constant carries a fixed Spanish display
 * message, which getMessage returns unchanged.
 */
package com.obvivia.facturable.fx.session;

public enum LoginStatus {
    LOGGED_IN_ONLINE("Autenticación exitosa"),
    LOGGED_IN_OFFLINE("Autenticación local exitosa"),
    INVALID_CREDENTIALS("Credenciales inválidas"),
    NO_CONNETION("Sin conexión a internet"),
    NO_CACHE("Sin autenticacion local"),
    INVALID_CACHE("Configuración local inválida"),
    ERROR("Error de autenticación");
    
    /**
     * Set once per constant by the constructor and never changed afterwards.
     */
    private final String message;

    public String getMessage() {
        return message;
    }

    LoginStatus(String message) {
        this.message = message;
    }
}
