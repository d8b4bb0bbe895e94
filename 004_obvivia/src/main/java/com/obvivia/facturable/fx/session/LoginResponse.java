/*
 * Holds the result of a login attempt: a LoginStatus plus the SessionFx it produced, in one
 * mutable object. Either field may be null, for example after the no-argument constructor.
 */
package com.obvivia.facturable.fx.session;

import com.obvivia.facturable.fservices.domain.security.SessionFx;

public class LoginResponse {
    private LoginStatus status;
    private SessionFx session;

    public LoginResponse() {
    }

    public LoginResponse(LoginStatus status, SessionFx session) {
        this.status = status;
        this.session = session;
    }

    public LoginStatus getStatus() {
        return status;
    }

    public void setStatus(LoginStatus status) {
        this.status = status;
    }

    public SessionFx getSession() {
        return session;
    }

    public void setSession(SessionFx session) {
        this.session = session;
    }
}
