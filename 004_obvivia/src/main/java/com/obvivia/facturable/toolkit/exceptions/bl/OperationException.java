package com.obvivia.facturable.toolkit.exceptions.bl;

/**
 * A business operation could not be completed; callers must handle it.
 */
public class OperationException extends Exception {

  public OperationException(String message) {
    super(message);
  }

  /**
   * Keeps the lower-level failure as the cause under the business message.
   */
  public OperationException(String message, Throwable cause) {
    super(message, cause);
  }
}
