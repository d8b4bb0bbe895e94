/*
 * Unchecked exception with only a message; callers need not declare it.
 */
package com.obvivia.facturable.toolkit.exceptions.bl;

public class IllegalOperation extends RuntimeException {
  private static final long serialVersionUID = 5397776592952024600L;

  public IllegalOperation(String message) {
    super(message);
  }
}
