package com.obvivia.facturable.toolkit.storage;

/**
 * Excepción lanzada cuando el objeto StorageRequest se construye mal por parte del cliente.
 */
public class InvalidStorageRequestException extends RuntimeException {

	public InvalidStorageRequestException(String message) {
		super(message);
	}
	
	public InvalidStorageRequestException(String message, Throwable cause) {
		super(message, cause);
	}

}
