package com.obvivia.facturable.sat.ws;

/**
 * Checked failure of a call to the SAT bulk-download services: transport, signature or a reply
 * that can't be read.
 */
public class WsException extends Exception {

    public WsException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying transport or parsing error as the cause.
     */
    public WsException(String message, Throwable cause) {
        super(message, cause);
    }
}
