package com.obvivia.facturable.fservices.domain.security;

/**
 * Answer of the online login: the bearer token for the next calls.
 */
public class JwtResponse {

    /**
     * Sent as the bearer token on later calls.
     */
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
