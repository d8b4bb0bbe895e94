/*
 * Checked exception that the login paths throw, carrying only a failure message.
 */
package com.obvivia.facturable.fx.security;

public class LoginException extends  Exception {

    public LoginException(String message){
        super(message);
    }
}
