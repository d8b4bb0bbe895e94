package com.obvivia.facturable.toolkit.storage;

/**
 * A file could not be stored, read or removed.
 */
public class StorageException extends Exception {

    public StorageException(String message) {
        super(message);
    }

    /**
     * Per Exception(Throwable), the message becomes the cause's toString.
     */
    public StorageException(Throwable cause) {
        super(cause);
    }

    public StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
