/*
 * Unchecked error for failed, interrupted or unreadable distance and route requests, optionally
 * keeping the original cause.
 */
package com.obvivia.facturable.maps;

public class MapsOperationException extends RuntimeException {
    public MapsOperationException(String message) {
        super(message);
    }

    public MapsOperationException(String message, Throwable e) {
        super(message, e);
    }
}
