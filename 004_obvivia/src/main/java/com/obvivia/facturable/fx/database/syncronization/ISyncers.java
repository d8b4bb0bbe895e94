/*
 * Describes a syncer kind: its name, batch and transactional classes, and value class.
 */
package com.obvivia.facturable.fx.database.syncronization;

public interface ISyncers {

  String name();
  Class<? extends BatchSyncer> getBclazz();
  Class<? extends TransactionalSyncer> getTclazz();
  Class getTvoClas();
}
