/*
 * Checked exception holding only a message; callers must catch or declare it.
 */
package com.obvivia.facturable.toolkit.exceptions.bl;

public class EntityNotFound extends Exception {
  private static final long serialVersionUID = 1214933721873944533L;

  public EntityNotFound(String message) {
    super(message);
  }
}
