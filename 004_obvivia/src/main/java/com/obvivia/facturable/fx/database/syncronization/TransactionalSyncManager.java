/*
 * Declares a class logger and an empty constructor and performs no synchronization work of its
 * own.
 */
package com.obvivia.facturable.fx.database.syncronization;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionalSyncManager {

  private static final Logger logger = LoggerFactory.getLogger(TransactionalSyncManager.class);

  public TransactionalSyncManager() {

  }
}
