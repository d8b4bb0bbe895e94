/*
 * Shiro realm that accepts every token type and, only when the env property equals dev, answers
 * each login with an AutenticacionTO parsed as JSON from a classpath resource, ignoring the user
 * and password it receives.
 */
package com.obvivia.facturable.fx.security;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvivia.facturable.admin.to.AutenticacionTO;
import com.obvivia.facturable.toolkit.config.PropUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.apache.shiro.authc.AuthenticationToken;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FakeRealm extends FacturableLamdaRealm {

    private static final Logger log = LoggerFactory.getLogger(FakeRealm.class);

    @Override
    public String getName() {
        return "FakeRealm";
    }

    @Override
    public boolean supports(AuthenticationToken authenticationToken) {
        // Returning true lets this realm try any token, including code tokens, not only
        // username/password ones.
        return true;
    }

    @Override
    protected AutenticacionTO login(String usuario, String password) throws LoginException {
        // Any env other than dev refuses every login, so the canned response is served only in
        // development.
        if (!PropUtil.get("env").equals("dev")) {
            log.debug("Autenticacion no valida para el ambiente");
            throw new LoginException("Autenticacion no valida para el ambiente");
        }
        ObjectMapper mapper = new ObjectMapper();
        AutenticacionTO res;
        try {
            // respuesta simulada leida desde el recurso configurado en dev.login.mock
            String to = IOUtils.toString(FakeRealm.class.getClassLoader().getResource(PropUtil.get("dev.login.mock")), StandardCharsets.UTF_8);
            res = mapper.readValue(to, AutenticacionTO.class);
        } catch (IOException e) {
            // A read or JSON mapping failure is logged with its cause and reported as a
            // LoginException.
            log.error(e.getMessage(), e);
            throw new LoginException("Inteno de autenticacion no fue exitoso");
        }
        return res;
    }

}
