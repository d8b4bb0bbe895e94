/*
 * Checked exception holding only a message, separate from java.security.InvalidParameterException.
 */
package com.obvivia.facturable.toolkit.exceptions.bl;

public class InvalidParameterException extends Exception {
  private static final long serialVersionUID = -3295421212580452722L;

  public InvalidParameterException(String message) {
    super(message);
  }
}
