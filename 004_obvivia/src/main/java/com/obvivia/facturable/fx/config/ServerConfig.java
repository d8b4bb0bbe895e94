package com.obvivia.facturable.fx.config;

/**
 * Anchor of the preferences node that keeps the server and environment chosen on this machine
 * (dbServidor, dbUsuario, dbPassword, enviroment).
 */
public final class ServerConfig {

    /**
     * Never instantiated; only its package locates the preferences node.
     */
    private ServerConfig() {
    }
}
