/*
 * Checked exception holding only a message; callers must catch or declare it.
 */
package com.obvivia.facturable.toolkit.exceptions.dao;

public class NotSupportedOperation extends Exception {
  private static final long serialVersionUID = 1891227394037623492L;

  public NotSupportedOperation(String message) {
    super(message);
  }
}
