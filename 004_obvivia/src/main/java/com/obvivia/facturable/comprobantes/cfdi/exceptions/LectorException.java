/*
 * Checked exception with message and cause; callers must catch or declare it.
 */
package com.obvivia.facturable.comprobantes.cfdi.exceptions;

public class LectorException extends Exception {

    public LectorException(String message, Throwable cause) {
        super(message, cause);
    }
}
