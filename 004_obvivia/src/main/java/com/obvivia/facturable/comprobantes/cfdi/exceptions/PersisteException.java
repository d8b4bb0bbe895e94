/*
 * Unchecked exception that carries only a message and its cause.
 */
package com.obvivia.facturable.comprobantes.cfdi.exceptions;

public class PersisteException extends RuntimeException {

    public PersisteException(String message, Throwable cause){
        super(message, cause);
    }
}
