/*
 * Unchecked exception with a message and an optional cause, so storage failures propagate without
 * throws clauses.
 */
package com.obvivia.facturable.aws.s3;

public class S3RemoteException extends RuntimeException{

	public S3RemoteException(String message) {
		super(message);
	}
	
	public S3RemoteException(String message, Throwable cause) {
		super(message,cause);
	}
}
