/*
 * Shiro token for code-based authentication, where the principal and the credentials are the same
 * code, while empresaId travels alongside and is reachable only through its getter.
 */
package com.obvivia.facturable.fx.security;

import org.apache.shiro.authc.AuthenticationToken;

public class SecurityCodeAutenticator implements AuthenticationToken {

    private final String code;
    private final int empresaId;

    public String getCode() {
        return code;
    }

    public int getEmpresaId() {
        return empresaId;
    }

    public SecurityCodeAutenticator(String code, int empresaId ){
        this.code = code;
        this.empresaId = empresaId;
    }

    @Override
    public Object getPrincipal() {
        return code;
    }

    @Override
    public Object getCredentials() {
        return code;
    }
}
