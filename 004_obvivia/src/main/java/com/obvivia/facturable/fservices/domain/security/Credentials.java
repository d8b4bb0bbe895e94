package com.obvivia.facturable.fservices.domain.security;

/**
 * What a login sends: user, password and the database server chosen on the login screen.
 */
public class Credentials {

    private String username;
    private String password;
    /**
     * The server picked on the login screen, sent together with the user and password.
     */
    private String server;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }
}
