/*
 * Checked exception that carries a message and the cause of a synchronization failure.
 */
package com.obvivia.facturable.fx.database.syncronization;

public class SyncException extends Exception {

  public SyncException(String message, Throwable cause) {
    super(message, cause);
  }
}
