/*
 * Unchecked exception carrying a message and its cause; LambdaClient throws it when setup fails.
 */
package com.obvivia.facturable.toolkit.remote;

public class InitException extends RuntimeException {
  public InitException(String message, Throwable cause) {
    super(message,cause);
  }
}
