/*
 * The two kinds of change a sync request can carry.
 */
package com.obvivia.facturable.fx.database.syncronization;

public enum TSyncOperation {
  INSERT,
  UPDATE
}
