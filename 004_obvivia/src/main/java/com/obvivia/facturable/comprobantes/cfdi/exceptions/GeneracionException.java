/*
 * Unchecked exception that carries only a message and its cause.
 */
package com.obvivia.facturable.comprobantes.cfdi.exceptions;

public class GeneracionException extends RuntimeException {

    public GeneracionException(String message, Throwable cause){
        super(message, cause);
    }
}
