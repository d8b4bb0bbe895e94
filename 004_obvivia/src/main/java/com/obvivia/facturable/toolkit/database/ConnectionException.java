package com.obvivia.facturable.toolkit.database;

/**
 * A connection could not be opened or a transaction could not be started on it.
 */
public class ConnectionException extends RuntimeException {

    /**
     * Unchecked, so code that opens connections need not declare it.
     */
    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
