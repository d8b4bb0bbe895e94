/*
 * A checked exception that carries a message, with or without an underlying cause.
 */
package com.obvivia.facturable.inventarios.vo;

public class ExistenciaException extends Exception {
    public ExistenciaException(String message) {
        super(message);
    }

    public ExistenciaException(String message, Throwable cause) {
        super(message, cause);
    }
}
